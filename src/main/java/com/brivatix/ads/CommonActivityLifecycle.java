/*
 * Tracks the app's activities through Android lifecycle callbacks and turns them into app-level
 * init, back-home and exit events. After register() adds the singleton to the Application, each
 * callback updates shared state and then forwards the event to every ActivityStatsCallBack. That
 * state is a map of live activities keyed by hash code, a foreground counter and a weak
 * top-activity reference. On resume, a map holding exactly one activity triggers notifyAppInit,
 * which registers receivers and, while the once-flag is still false, calls each
 * AppStatusCallBack.onAppInit. On stop, a foreground count of zero fires the back-home policy; on
 * destroy, an empty map with a zero count runs notifyAppExit.
 */
package com.brivatix.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.common.stats.receiver.GlobalReceiver;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sow.offerwall.AppContext;
import sow.launch.LaunchTracker;
import sow.log.Logger;
import sow.policy.PolicyTrigger;

public class CommonActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = "CommonActivityLifecycle";
    public static CommonActivityLifecycle INSTANCE;
    /**
     * Static guard for the onAppInit dispatch: compareAndSet flips it from false to true on the
     * first notifyAppInit call, and later calls return before dispatching.
     */
    public final static AtomicBoolean sNotifiedExecFirstInitOnce = new AtomicBoolean(false);
    /**
     * Live activities keyed by getActivityKey, filled on create and resume and emptied on destroy;
     * values are weak so an entry does not keep its Activity alive, and the map size drives both
     * the first-init and exit checks.
     */
    public final Map<String, WeakReference<Activity>> mRunningActivitiesRef = new ConcurrentHashMap<>();
    /**
     * CopyOnWriteArrayList lets callbacks be added while a dispatch loop runs; each loop iterates
     * over a snapshot.
     */
    public final static List<ActivityStatsCallBack> sActivityStatsCallBack = new CopyOnWriteArrayList<>();
    public final static List<AppStatusCallBack> mAppStatusCallBacks = new CopyOnWriteArrayList<>();
    /**
     * Started-minus-stopped count, reset to 0 in onActivityStopped if it drops below zero, so zero
     * means no activity is started.
     */
    public final AtomicInteger mActivityForegroundCount = new AtomicInteger();

    public static CommonActivityLifecycle getInstance() {
        if (INSTANCE == null) {
            synchronized (CommonActivityLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CommonActivityLifecycle();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * A null activity gives an empty key, which recordActivity ignores; two activities with equal
     * hash codes would share one entry.
     */
    public static String getActivityKey(Activity activity) {
        return activity == null ? "" : String.valueOf(activity.hashCode());
    }

    /**
     * Set by register so the callbacks are added to the Application at most once.
     */
    public AtomicBoolean hasInitializedLifecycle = new AtomicBoolean(false);

    /**
     * Last activity resumed or paused while not finishing; held weakly, so getRunningTopActivity
     * returns null once it is collected.
     */
    public WeakReference<Activity> mRunningTopActivityRef;

    public void addActivityStatsCallBack(ActivityStatsCallBack l) {
        sActivityStatsCallBack.add(l);
    }

    public void addAppExitCallBack(AppStatusCallBack l) {
        mAppStatusCallBacks.add(l);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated: " + mRunningActivitiesRef.size() + ", " + activity.getClass().getName());
        // Recording at creation means onActivityDestroyed can remove the entry even for an
        // activity that never resumed.
        recordActivity(activity);
        // dispatch to client listener
        for (ActivityStatsCallBack callBack : sActivityStatsCallBack) {
            callBack.onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Plain static counter updated next to mActivityForegroundCount, but unlike it never reset at
     * zero; only isForeground reads it.
     */
    public static int startedActivityCount = 0;

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
        Logger.d(TAG, "onActivityStarted: " + mRunningActivitiesRef.size() + ", " + activity.getClass().getName());
        mActivityForegroundCount.incrementAndGet();
        // dispatch to client listener
        for (ActivityStatsCallBack callBack : sActivityStatsCallBack) {
            callBack.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityResumed: " + mRunningActivitiesRef.size() + ", " + activity.getClass().getName());
        // record History.
        updateTopActivity(activity);
        // Runs before the client dispatch below, so app-init listeners hear of the first activity
        // before ActivityStatsCallBack.onActivityResumed.
        notifyActivityActive(activity);
        for (ActivityStatsCallBack callBack : sActivityStatsCallBack) {
            callBack.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // record History.
        updateTopActivity(activity);
        // dispatch to client listener
        for (ActivityStatsCallBack callBack : sActivityStatsCallBack) {
            callBack.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        // Example: the only started activity stops, the count goes 1 to 0 and handleBackHome fires
        // the policy; an unmatched extra stop would give -1, which is reset to 0.
        int cntForeground = mActivityForegroundCount.decrementAndGet();
        if (cntForeground < 0) {
            mActivityForegroundCount.set(0);
        }
        Logger.d(TAG, "onActivityStopped: " + mRunningActivitiesRef.size() + ", " + activity.getClass().getName() + " foregroundCount = " +
                mActivityForegroundCount.get());
        // dispatch to client listener
        for (ActivityStatsCallBack callBack : sActivityStatsCallBack) {
            callBack.onActivityStopped(activity);
        }
        // 检查是否退至后台
        handleBackHome();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // ignore.
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityDestroyed: " + mRunningActivitiesRef.size() + ", " + activity.getClass().getName());
        String key = getActivityKey(activity);
        // Removed before doExit so that destroying the last activity empties the map and lets the
        // exit check pass.
        mRunningActivitiesRef.remove(key);
        // dispatch to client listener
        for (ActivityStatsCallBack callBack : sActivityStatsCallBack) {
            callBack.onActivityDestroyed(activity);
        }

        doExit();
    }

    /**
     * 注册Activity生命周期回调，只注册一次
     *
     * @param application Application
     */
    public void register(Application application) {
        // compareAndSet makes repeated or concurrent register calls add this callback only once.
        if (!hasInitializedLifecycle.compareAndSet(false, true)) {
            // Already Registered.
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 获取前台Activity对象
     */
    @Nullable
    public Activity getRunningTopActivity() {
        if (mRunningTopActivityRef != null && mRunningTopActivityRef.get() != null) {
            return mRunningTopActivityRef.get();
        }
        return null;
    }

    public boolean isAppInBackground() {
        // Using <= 0 also covers the moment between the decrement and the reset in
        // onActivityStopped.
        return mActivityForegroundCount.get() <= 0;
    }

    public boolean shouldAppExit() {
        return mActivityForegroundCount.get() == 0 && mRunningActivitiesRef.size() == 0;
    }

    /**
     * 获取非销毁Activity的数量
     */
    public int getRunningActivityCount() {
        return mRunningActivitiesRef.size();
    }

    public boolean isForeground() {
        // Reads the unreset static startedActivityCount rather than mActivityForegroundCount, so
        // the two checks can disagree after an unmatched stop.
        return startedActivityCount > 0;
    }

    public interface ActivityStatsCallBack {

        void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

        void onActivityStarted(@NonNull Activity activity);

        void onActivityResumed(@NonNull Activity activity);

        void onActivityPaused(@NonNull Activity activity);

        void onActivityStopped(@NonNull Activity activity);

        void onActivityDestroyed(@NonNull Activity activity);

    }

    public interface AppStatusCallBack {

        void onAppInit(Activity activity);

        void onAppExit();
    }

    public final void handleBackHome() {
        // Called after every stop; fires the policy only when that stop left no started activity.
        if (mActivityForegroundCount.get() == 0) {
            PolicyTrigger.trigger(AppContext.get(), "policy_back_home");
        }
    }

    /**
     * 记录并通知Activity开始运行，即Activity生命周期的Resumed状态
     * 记录Application初始化
     *
     * @param activity Activity
     */
    public final void notifyActivityActive(Activity activity) {
        recordActivity(activity);

        // The count check passes whenever the counter reads zero or more, so this mostly depends
        // on the map holding exactly one entry. That is true for the first resumed activity, and
        // again when one activity is left after the others were destroyed.
        boolean isFirstInit = mActivityForegroundCount.get() >= 0 && mRunningActivitiesRef.size() == 1;
        Logger.d(TAG, "#onActivityActive: isFirstInit = " + isFirstInit + " foregroundCount = " +
                mActivityForegroundCount.get());

        // 触发应用初始化
        if (isFirstInit) {
            notifyAppInit(activity);
        }
        // Runs on every resume, whatever the first-init decision was.
        sow.tracker.ActivityTracker.onActivityActive(activity);
        // TextUtils.equals also handles a null launch-activity name without throwing.
        if (TextUtils.equals(LaunchTracker.getLaunchActivityName(), activity.getClass().getName())) {
            LaunchTracker.onLaunchActivityActive();
        }
    }

    /**
     * 判定退出条件，前台和后台Activity的Count均为0
     */
    public final void doExit() {
        boolean shouldAppExit = mActivityForegroundCount.get() == 0 && mRunningActivitiesRef.size() == 0;
        Logger.d(TAG, "doExit: shouldAppExit = " + shouldAppExit + " foregroundCount = " +
                mActivityForegroundCount.get());
        if (shouldAppExit) {
            notifyAppExit();
        }
    }

    /**
     * 缓存非销毁Activity对象
     *
     * @param activity Activity
     */
    public final void recordActivity(@NonNull Activity activity) {
        String key = getActivityKey(activity);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // containsKey keeps the first WeakReference, so the create and resume calls for one
        // activity do not replace it.
        if (!mRunningActivitiesRef.containsKey(key)) {
            mRunningActivitiesRef.put(key, new WeakReference<Activity>(activity));
        }
    }

    /**
     * Record the current stack top Activity
     *
     * @param activity Activity
     */
    public final void updateTopActivity(Activity activity) {
        // A finishing activity is skipped so a closing screen does not become the top activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mRunningTopActivityRef = new WeakReference<>(activity);
    }

    /**
     * 通知应用初始化
     *
     * @param activity Activity
     */
    public final void notifyAppInit(Activity activity) {
        // Receiver registration and the config-listener step run on every call, before the
        // once-only guard; only the AppStatusCallBack dispatch is limited to the first call.
        Context context = AppContext.get();
        // 注册广播
        GlobalReceiver.registerReceivers(context);
        // The app exit removed the SDK's config listener; it comes back with the app.
        if (sow.init.SdkInitializer.isInitialized()) {
            sow.init.SdkInitializer.registerConfigListener();
        }
        Logger.d(TAG, "#onAppInit: hasExeFirstInit = " + sNotifiedExecFirstInitOnce.get());
        if (!sNotifiedExecFirstInitOnce.compareAndSet(false, true)) {
            // 不需要重复初始化
            return;
        }
        // dispatch to listener.
        for (AppStatusCallBack callBack : mAppStatusCallBacks) {
            callBack.onAppInit(activity);
        }
    }

    /**
     * 通知应用退出
     */
    public final void notifyAppExit() {
        // dispatch to listener.
        for (AppStatusCallBack callBack : mAppStatusCallBacks) {
            // Listeners are notified first, then the exit handler runs, then receivers are
            // unregistered; a later notifyAppInit registers them again.
            callBack.onAppExit();
        }
        sow.exit.AppExitHandler.handleExit();
        // 注销广播
        GlobalReceiver.unregisterReceivers(AppContext.get());
    }
}
