/*
 * Every accessor opens the same "ow_task_store" prefs and keys per-package values with a prefix,
 * such as "go_", "open_" or "status_", plus the package name. The tap setters also record that
 * package as the current one, and an "open" tap raises the package's status.
 */
package sow.task;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * What the task screens remember between runs (prefs "ow_task_store"): the task ids whose
 * "tomorrow" tip was shown, per package whether "go" and "open" were tapped and the task's status,
 * and the task last acted on.
 */
public class TaskStore {

    /** Status of a task whose app was opened from the list. */
    public static final int STATUS_OPENED = 4;
    /** Status of a task whose reward was taken. */
    public static final int STATUS_TAKEN = 5;

    public static SharedSettings settings() {
        // A new SharedSettings is built on every call, so each read and write goes through its own
        // instance.
        return new SharedSettings(AppContext.get(), "ow_task_store");
    }

    public static String getTipShownTaskIds() {
        return settings().getString("tip_shown_task_ids", "");
    }

    public static void setTipShownTaskIds(String ids) {
        settings().putString("tip_shown_task_ids", ids);
    }

    public static void setGoClicked(String pkg, boolean clicked) {
        settings().putBoolean("go_" + pkg, clicked);
        // Any "go" tap, even one setting false, makes this package the current one.
        settings().putString("current_task_pkg", pkg);
    }

    public static void setOpenClicked(String pkg, boolean clicked) {
        settings().putBoolean("open_" + pkg, clicked);
        settings().putString("current_task_pkg", pkg);
        // Status only moves up: 0 becomes 4, while 5 (taken) stays 5, and clicked=false leaves the
        // status unchanged.
        if (clicked && getStatus(pkg) < STATUS_OPENED) {
            setStatus(pkg, STATUS_OPENED);
        }
    }

    public static boolean isGoClicked(String pkg) {
        return settings().getBoolean("go_" + pkg, false);
    }

    /**
     * 0 until the app is opened from the list, then STATUS_OPENED, and STATUS_TAKEN once the
     * reward is taken.
     */
    public static int getStatus(String pkg) {
        // 0 for a package never opened from the list.
        return settings().getInt("status_" + pkg, 0);
    }

    public static void setStatus(String pkg, int status) {
        settings().putInt("status_" + pkg, status);
    }

    /**
     * The action is stored alongside the id; current_task_pkg is left unchanged.
     */
    public static void setCurrentTask(String taskId, String action) {
        settings().putString("current_task_id", taskId);
        settings().putString("current_task_action", action);
    }
}
