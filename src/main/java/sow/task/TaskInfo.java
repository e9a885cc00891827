/*
 * Reads the last task from the "ow_task_store" prefs that TaskStore writes.
 */
package sow.task;

import android.content.Context;
import android.util.Pair;

import sow.cl.SharedSettings;

/**
 * The task the user acted on last, as (task id, package name), "" where none is known.
 */
public class TaskInfo {
    public static Pair<String, String> get(Context context) {
        SharedSettings settings = new SharedSettings(context, "ow_task_store");
        // The id comes from setCurrentTask and the package from setGoClicked or setOpenClicked;
        // these are written separately, so the two may belong to different tasks.
        return new Pair<>(settings.getString("current_task_id", ""), settings.getString("current_task_pkg", ""));
    }
}
