/*
 * Per-package progress values kept in the task-store prefs under the key "progress_" plus the
 * package name.
 */
package sow.task;

/**
 * How far each package's task has got, in the unit of the task's time length (task types 36 and
 * 37 count the time the app was played), kept in the task store.
 */
public class TaskProgress {

    public static void setProgress(String pkg, int progress) {
        // The int progress is widened to the stored long, and each call overwrites the previous
        // value.
        TaskStore.settings().putLong("progress_" + pkg, progress);
    }

    public static long getProgress(String pkg) {
        return TaskStore.settings().getLong("progress_" + pkg, 0);
    }

    public static boolean isReached(String pkg, int taskType, long length) {
        // Reached when the stored progress is at least length; for example, progress 30 with
        // length 30 is reached. An unset progress reads 0, so length 0 always counts as reached.
        return getProgress(pkg) >= length;
    }
}
