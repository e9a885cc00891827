/*
 * Keeps two task lists, my tasks and auto-open tasks, each published through a MediatorLiveData
 * and stored in its own serialized file. Nearly every mutating method first reads the file again,
 * then edits that fresh list, publishes it with setValue and saves it. The read itself drops
 * removed, excluded and expired entries and may rewrite the file. Saves of my tasks share
 * lastSaveTime and are throttled, while auto-open saves always write. Policy state in IPolicy is
 * shared with the rest of the program: a source set to -4 while reading my tasks is also dropped
 * from the auto-open list on its next read.
 */
package sow.ad;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sow.ad.TaskListResponse.Task;
import sow.cipher.CipherState;
import sow.offerwall.AppContext;
import sow.event.EventLogger;
import sow.log.Logger;
import sow.market.MarketUtils;
import sow.util.IPolicy;
import sow.util.IoUtils;
import sow.util.PolicyValidator;
import sow.util.SourceFilter;

/**
 * ViewModel holding two task lists, each mirrored to its own file in the app files directory by
 * Java serialization. Methods that call setValue must run on the main thread.
 */
public class MyTasksViewModel extends ViewModel {
    /**
     * Has no value until loadMyTasks or a mutating method sets it, so getValue returns null before
     * that, which updateMyTask checks for.
     */
    public final MediatorLiveData<List<Task>> myTasksLiveData = new MediatorLiveData<>();
    /**
     * Has no value until reloadAutoOpenTasks or an auto-open mutation sets it, so markAutoOpenTask
     * and refreshAutoOpenTasks can see null.
     */
    public final MediatorLiveData<List<Task>> autoOpenTasksLiveData = new MediatorLiveData<>();

    /**
     * Time of the last my-tasks file write, in milliseconds. Starting at 0 means the first save is
     * never throttled.
     */
    public long lastSaveTime;

    public MyTasksViewModel() {
        lastSaveTime = 0;
    }

    public MediatorLiveData<List<Task>> getMyTasksLiveData() {
        return myTasksLiveData;
    }


    /**
     * Reads the saved tasks from their file into the LiveData. Must run on the main thread.
     */
    public void loadMyTasks() {
        // readMyTasks may already have written a pruned list back to the file before this
        // publishes it.
        myTasksLiveData.setValue(readMyTasks());
    }

    public MediatorLiveData<List<Task>> getAutoOpenTasksLiveData() {
        return autoOpenTasksLiveData;
    }


    /**
     * Puts a new task at the front of the stored list and ignores ids already present. Example:
     * the file holds ids [7, 3]; adding 5 publishes [5, 7, 3]; adding 3 returns without publishing
     * or saving.
     */
    public void addMyTask(Task myTask) {
        // Tasks in state 52 are never stored in the my-tasks list.
        if (myTask.getState() == 52) {
            return;
        }

        // The file is the source of truth here, not the current LiveData value. Reading it may
        // already drop expired or policy-removed tasks.
        List<Task> myTasks = readMyTasks();
        if (myTasks.isEmpty()) { // 누적 광고 리스트가 비어있다.
            myTasks.add(myTask);
        } else {
            // 같은 광고가 이미 있으면 추가하지 않는다.
            for (int i = 0; i < myTasks.size(); i++) {
                // A duplicate id returns early, so LiveData keeps its previous value even though
                // the read may have pruned the file.
                if (myTasks.get(i).getTaskId() == myTask.getTaskId()) {
                    return;
                }
            }
            // 새 광고를 리스트에 추가한다.
            myTasks.add(0, myTask);
        }
        myTasksLiveData.setValue(myTasks);
        // This save can be dropped by the 500 ms throttle while LiveData still shows the new list.
        saveMyTasks(myTasks);
    }

    /**
     * Persists the current LiveData list, including in-place edits from updateMyTask or
     * markAllMyTasks. A null value is written as an empty list, and the throttle in saveMyTasks
     * can drop this write.
     */
    public void refreshMyTasks() {
        saveMyTasks(getMyTasksLiveData().getValue());
    }

    /**
     * Persists the current auto-open LiveData list, including in-place edits from
     * markAutoOpenTask. A null value overwrites the file with an empty list.
     */
    public void refreshAutoOpenTasks() {
        saveAutoOpenTasks(getAutoOpenTasksLiveData().getValue());
    }

    /**
     * Either updates the times of the stored entry with the same id, or appends the task after
     * pruning old entries. Example: the file holds A, clicked 30 hours ago, and B, shown 1 hour
     * ago; adding C publishes and saves [B, C].
     */
    public void addAutoOpenTask(final Task aoTask, final long shownTime, final long clickedTime) {
        if (aoTask.getState() == 52) {
            return;
        }

        List<Task> aoTasks = readAutoOpenTasks();
        // Collects the entries that survive pruning. The read list itself is only published when
        // the id already exists.
        List<Task> retTasks = new ArrayList<>();
        if (!aoTasks.isEmpty()) {
            for (Task message : aoTasks) {
                if (message.getTaskId() == aoTask.getTaskId()) {
                    // A known id only gets its times updated. The list is saved as read, with no
                    // 24-hour pruning.
                    applyTaskTimes(message, aoTasks, shownTime, clickedTime);
                    return;
                }
            }

            Iterator<Task> iterator = aoTasks.iterator();

            while (iterator.hasNext()) {
                Task prevTask = iterator.next();

                long elapsed;
                // Previous tasks are dropped when the click or the last show is older than 24
                // hours (86,400,000 ms). A zero time never causes a drop.
                if (prevTask.clickedTime != 0) {
                    elapsed = System.currentTimeMillis() - prevTask.clickedTime;
                    if (elapsed > 24 * 60 * 60 * 1000L) {
                        continue;
                    }
                }
                if (prevTask.lastShown != 0) {
                    elapsed = System.currentTimeMillis() - prevTask.lastShown;
                    if (elapsed > 24 * 60 * 60 * 1000L) {
                        continue;
                    }
                }
                retTasks.add(prevTask);
            }

            // A zero time means the field is left as it was.
            if (shownTime != 0) {
                aoTask.lastShown = shownTime;
            }
            if (clickedTime != 0) {
                aoTask.lastClicked = clickedTime;
            }
        } else {
            if (shownTime != 0) {
                aoTask.lastShown = shownTime;
            }
            if (clickedTime != 0) {
                aoTask.lastClicked = clickedTime;
            }
            aoTasks.add(aoTask);
        }
        // The new task is appended after the surviving older tasks.
        retTasks.add(aoTask);
        // Publishes the survivors plus the new task, so anything pruned above is gone from both
        // LiveData and the file.
        autoOpenTasksLiveData.setValue(retTasks);
        saveAutoOpenTasks(retTasks);
    }

    /**
     * Sets the non-zero times on every stored entry whose id matches, not only the first. The
     * passed aoTask object itself is never changed or added.
     */
    public void updateAutoOpenTask(Task aoTask, long shownTime, long clickedTime) {
        List<Task> aoTasks = readAutoOpenTasks();
        List<Task> retTasks = new ArrayList<>();
        // Order is kept and nothing is pruned. An unknown id rewrites the list unchanged, and an
        // empty file stays empty.
        if (aoTasks.size() > 0) {
            Iterator<Task> iterator = aoTasks.iterator();
            Task prevTask;

            while (iterator.hasNext()) {
                prevTask = iterator.next();
                if (prevTask.getTaskId() == aoTask.getTaskId()) {

                    if (shownTime != 0) {
                        prevTask.lastShown = shownTime;
                    }

                    if (clickedTime != 0) {
                        prevTask.lastClicked = clickedTime;
                    }
                }
                retTasks.add(prevTask);
            }
        }
        autoOpenTasksLiveData.setValue(retTasks);
        saveAutoOpenTasks(retTasks);
    }

    /**
     * Records a click on every stored auto-open task whose package name equals adSource, logs one
     * event per match under that task's id, and then publishes and saves the whole list.
     */
    public void updateLoaderTask(String adSource, long clickedTime) {
        List<Task> aoTasks = readAutoOpenTasks();
        List<Task> retTasks = new ArrayList<>();
        if (aoTasks.size() > 0) {
            Task prevTask;
            Iterator<Task> iterator = aoTasks.iterator();

            while (iterator.hasNext()) {
                prevTask = iterator.next();
                // Matches by ad source, not task id, and only for tasks with an ad info. adSource
                // must not be null.
                if (prevTask != null && prevTask.getAdInfo() != null &&
                        adSource.equals(prevTask.getPackageName())) {

                    if (clickedTime != 0) {
                        // clickedTime is set too, so the 24-hour pruning in addAutoOpenTask counts
                        // from this click.
                        prevTask.lastClicked = clickedTime;
                        prevTask.clickedTime = clickedTime;
                    }
                    String taskId = prevTask.getTaskId() + "";
                    char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    float minVolume = AudioTrack.getMinVolume();
                    // The event name comes from decryptString on every call. intern() makes equal
                    // names share one String instance.
                    EventLogger.log(taskId,
                            decryptString(key,
                                    11 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
                }
                // Every entry is carried over whether or not it matched, null entries included.
                retTasks.add(prevTask);
            }
        }
        autoOpenTasksLiveData.setValue(retTasks);
        saveAutoOpenTasks(retTasks);
    }

    /**
     * Works on a fresh read, not the LiveData value. An absent id still publishes and saves the
     * list as read.
     */
    public void removeMyTask(int taskId) {
        List<Task> myTasks = readMyTasks();

        // Walks backwards so removing an entry does not skip the next one. Every entry with this
        // id is removed.
        for (int i = myTasks.size() - 1; i >= 0; i--) {
            if (myTasks.get(i).getTaskId() == taskId) {
                myTasks.remove(i);
            }
        }
        myTasksLiveData.setValue(myTasks);
        saveMyTasks(myTasks);
    }

    /**
     * refreshMyTasks afterwards writes these finished flags, subject to the 500 ms throttle.
     */
    public void markAllMyTasks() {
        List<Task> myTasks = readMyTasks();
        if (!myTasks.isEmpty()) {
            for (int i = 0; i < myTasks.size(); i++) {
                myTasks.get(i).finished = true;
            }
        }
        // Only LiveData is updated. The file keeps the old finished flags until some later save.
        myTasksLiveData.setValue(myTasks);
    }

    /**
     * The read may prune entries and rewrite the file before the result is published.
     */
    public void reloadAutoOpenTasks() {
        List<Task> autoOpenTasks = readAutoOpenTasks();
        autoOpenTasksLiveData.setValue(autoOpenTasks);
    }

    /**
     * Mutates the element in the current LiveData list in place, with no setValue and no save, so
     * observers are not notified. Returns false if LiveData was never set or the id is absent.
     */
    public boolean updateMyTask(Task doneTask) {

        // Edits land on the objects LiveData already holds, so a later refreshMyTasks persists
        // them.
        List<Task> myTasks = myTasksLiveData.getValue();
        if (myTasks == null) {
            return false;
        }
        // Only the first entry with a matching id is updated.
        for (int i = 0; i < myTasks.size(); i++) {
            if (myTasks.get(i).getTaskId() != doneTask.getTaskId()) {
                continue;
            }

            // errorMessage and expireTime are copied as given. A positive expireTime in the past
            // makes the next readMyTasks drop this task.
            myTasks.get(i).finished = true;
            myTasks.get(i).errorMessage = doneTask.errorMessage;
            myTasks.get(i).expireTime = doneTask.expireTime;
            return true;
        }
        return false;
    }

    /**
     * Same in-place update as updateMyTask, for the auto-open list.
     */
    public boolean markAutoOpenTask(Task doneTask) {

        // Uses the LiveData list, so in-place edits reach the file only through
        // refreshAutoOpenTasks or a later save.
        List<Task> autoOpenTasks = autoOpenTasksLiveData.getValue();
        if (autoOpenTasks == null) {
            return false;
        }
        for (int i = 0; i < autoOpenTasks.size(); i++) {
            if (autoOpenTasks.get(i).getTaskId()
                    != doneTask.getTaskId()) {
                continue;
            }

            autoOpenTasks.get(i).finished = true;
            autoOpenTasks.get(i).errorMessage = doneTask.errorMessage;
            autoOpenTasks.get(i).expireTime = doneTask.expireTime;
            return true;
        }
        return false;
    }

    /**
     * Deserializes the auto-open list and prunes entries that carry an ad info. A missing or
     * unreadable file yields a new empty list that is not written back.
     */
    public List<Task> readAutoOpenTasks() {
        File tasksFile = new File(AppContext.get().getFilesDir(), "offer_wall_ao_tasks.dat");
        List<Task> tasks = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(tasksFile));
            tasks = (List<Task>) in.readObject();
        } catch (Exception e) {
            // Any failure, a missing file before the first save included, is only logged and
            // leaves tasks null.
            Logger.log("TaskViewModel", "#readAutoOpenTask exception =" + e.getMessage());
        } finally {
            if (in != null) {
                IoUtils.closeQuietly(in);
            }
        }
        if (tasks == null) {
            tasks = new ArrayList<>();
        } else {
            boolean afterValidation = false;
            // expireSec is compared in seconds and expireTime in milliseconds. Example: with
            // expireSec 1000, a time of 1,000,500 ms gives 1000 s and the task is kept; at
            // 1,001,000 ms it gives 1001 s and the task is removed.
            long currentTimeInSeconds = System.currentTimeMillis() / 1000;
            for (Iterator<Task> iterator = tasks.iterator(); iterator.hasNext(); ) {
                Task task = iterator.next();
                if (task == null) {
                    continue;
                }
                // Only tasks with a non-null ad info are filtered. Null entries are kept.
                if (task.getAdInfo() != null) {
                    if (IPolicy.isRemoved(task.getPackageName() + "_remove")) {
                        afterValidation = true;
                        iterator.remove();
                        continue;
                    }
                    // Only the first check that matches removes the task. Policy state -4 is
                    // tested last.
                    if (SourceFilter.isExcluded(task.getPackageName())) {
                        afterValidation = true;
                        iterator.remove();
                    } else if (task.expireSec > 0 && task.expireSec < currentTimeInSeconds) {
                        iterator.remove();
                        afterValidation = true;
                    } else if (task.expireTime > 0
                            && System.currentTimeMillis() > task.expireTime) {
                        iterator.remove();
                        afterValidation = true;
                    } else if (IPolicy.getPolicyState(task.getPackageName()) == -4) {
                        iterator.remove();
                        afterValidation = true;
                    }
                }
            }
            // The file is rewritten only when something was removed.
            if (afterValidation) {
                saveAutoOpenTasks(tasks);
            }
        }
        return tasks;
    }

    public void onTaskRemoved(String adSource, String title) {

    }

    /**
     * task must be an element of tasks, because the whole list is published and saved after the
     * times change. Any exception is swallowed, including the one setValue throws off the main
     * thread.
     */
    public final void applyTaskTimes(
            final Task task,
            final List<Task> tasks,
            final long shownTime,
            final long clickedTime) {

        try {
            if (shownTime != 0) {
                task.lastShown = shownTime;
            }
            if (clickedTime != 0) {
                task.lastClicked = clickedTime;
            }
            autoOpenTasksLiveData.setValue(tasks);
            saveAutoOpenTasks(tasks);
        } catch (Exception ignored) {
        }
    }

    /**
     * Write failures are only printed, so callers cannot tell whether the file changed.
     */
    public final void saveAutoOpenTasks(List<Task> autoOpenTasks) {
        // Null is stored as an empty list, which overwrites any existing file. Unlike saveMyTasks,
        // there is no throttle.
        if (autoOpenTasks == null) {
            autoOpenTasks = new ArrayList<>();
        }

        File tasksFile = new File(AppContext.get().getFilesDir(), "offer_wall_ao_tasks.dat");
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates the file on open. If the write then fails, the next read
            // cannot deserialize the file and returns an empty list.
            out = new ObjectOutputStream(new FileOutputStream(tasksFile));
            out.writeObject(autoOpenTasks);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                IoUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Example: saves at 1000 ms and at 1300 ms leave the second unwritten, since 300 < 500, while
     * a save at 1500 ms writes. lastSaveTime is set before writing, so a failed write still blocks
     * further saves for 500 ms.
     */
    public final void saveMyTasks(List<Task> myTasks) {
        // at most one save per 500 ms
        if (System.currentTimeMillis() - lastSaveTime < 500) {
            return;
        }
        lastSaveTime = System.currentTimeMillis();

        if (myTasks == null) {
            myTasks = new ArrayList<>();
        }

        // This file is separate from the auto-open one, so the two lists never overwrite each
        // other.
        File tasksFile = new File(AppContext.get().getFilesDir(), "offer_wall_my_tasks.dat");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(tasksFile));
            out.writeObject(myTasks);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                IoUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Deserializes my tasks and prunes entries that carry an ad info. Tasks without an ad info are
     * kept, and so are null entries. A missing or unreadable file yields a new empty list.
     */
    public final List<Task> readMyTasks() {
        File tasksFile = new File(AppContext.get().getFilesDir(), "offer_wall_my_tasks.dat");
        List<Task> tasks = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(tasksFile));
            tasks = (List<Task>) in.readObject();
        } catch (Exception e) {
            Logger.log("TaskViewModel", "#readMyTask exception =" + e.getMessage());
        } finally {
            if (in != null) {
                IoUtils.closeQuietly(in);
            }
        }
        if (tasks == null) {
            tasks = new ArrayList<>();
        } else {
            boolean saveFlag = false;
            long currentTimeInSecond = System.currentTimeMillis() / 1000;
            for (Iterator<Task> iterator = tasks.iterator(); iterator.hasNext(); ) {
                Task task;
                if ((task = iterator.next()) == null) {
                    continue;
                }
                if (task.getAdInfo() == null) {
                    continue;
                }
                String adSource = task.getPackageName();
                String title = task.getTitle();
                // This removal does not set saveFlag, so if nothing else is removed the file keeps
                // the task and every read drops it again.
                if (TextUtils.isEmpty(adSource)) {
                    iterator.remove();
                    continue;
                }

                if (IPolicy.isRemoved(adSource + "_remove")) {
                    saveFlag = true;
                    onTaskRemoved(adSource, title);
                    iterator.remove();
                    continue;
                }

                // Only the first match removes the task. The order is expireSec in seconds, then
                // expireTime -2 checked through MarketUtils.isExpired, then a positive expireTime
                // in milliseconds, then policy validation.
                if (task.expireSec > 0 && task.expireSec < currentTimeInSecond) {
                    saveFlag = true;
                    onTaskRemoved(adSource, title);
                    iterator.remove();
                } else if (task.expireTime == -2
                        && (MarketUtils.isExpired(AppContext.get(), adSource))) {

                    saveFlag = true;
                    onTaskRemoved(adSource, title);
                    iterator.remove();
                } else if (task.expireTime > 0
                        && System.currentTimeMillis() > task.expireTime) {
                    saveFlag = true;
                    onTaskRemoved(adSource, title);
                    iterator.remove();
                } else {
                    // State 52 tasks skip the validator. They can still be removed below if the
                    // source is already marked -4.
                    if (task.getState() != 52) {
                        // The validator receives the source's current policy state. A true result
                        // is stored before the task is removed.
                        if (PolicyValidator.isInvalid(adSource, IPolicy.getPolicyState(adSource))) {
                            // Marking the source -4 also removes every other task with this source
                            // here and in the auto-open list on later reads.
                            IPolicy.setPolicyState(adSource, -4);
                            saveFlag = true;
                            onTaskRemoved(adSource, title);
                            iterator.remove();
                            continue;
                        }
                    }
                    if (IPolicy.getPolicyState(adSource) == -4) {
                        saveFlag = true;
                        onTaskRemoved(adSource, title);
                        iterator.remove();
                    }
                }
            }
            if (saveFlag) {
                // This goes through the 500 ms throttle, so the pruned list may not be written.
                saveMyTasks(tasks);
            }
        }
        return tasks;
    }

    // XOR-decodes a slice of encryptedChars
    private static String decryptString(char key, int length, int offset) {
        // CipherState.index is shared static state, so the lock is held for the whole loop. offset
        // plus length must stay within encryptedChars (11 chars).
        synchronized (CipherState.lock) {
            // Each output char is encryptedChars[offset + i] XOR (i * keySeed) XOR key. The
            // expression is computed as a long, and the cast keeps its low 16 bits.
            char[] decoded = new char[length];
            CipherState.index = 0;
            while (CipherState.index < length) {
                decoded[CipherState.index] =
                        (char) (encryptedChars[offset + CipherState.index] ^ CipherState.index * keySeed ^ key);
                CipherState.index++;
            }
            return new String(decoded);
        }
    }

    /**
     * Read only by decryptString.
     */
    private static char[] encryptedChars = {'i', '\ue298', '\uc59f', '\ua896', '\u8bb9', '\u6ea2', '\u51a8',
            '\u34e5', '\u17d3', '\ufad6', '\uddf5'};
    private static long keySeed = -8744621960257674506L;
}
