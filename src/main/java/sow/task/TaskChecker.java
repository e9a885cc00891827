/*
 * Gates for the task list. canOpen needs usage access before an opened app's play time can be
 * counted, and isUnlimited reads a cloud switch, defaulting to false.
 */
package sow.task;

import sow.ad.TaskListResponse;
import sow.dialog.UsageAccessHelper;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.utils.UsageStatsUtils;

/**
 * Checks for the task list: whether an opened app's play time can be counted, and whether tasks
 * with a play limit are still reported.
 */
public class TaskChecker {

    /**
     * Play time is read from usage stats, so without usage access the user is sent to grant it
     * and the open is not counted yet.
     */
    public static boolean canOpen(String pkg, int taskType, int minVersion) {
        // Each call made while access is missing opens the usage-access settings again and returns
        // false.
        if (!UsageStatsUtils.hasUsagePermission()) {
            UsageAccessHelper.openUsageAccessSettings(AppContext.get());
            return false;
        }
        // Once access exists, the answer depends only on the minimum-version check.
        return TaskListResponse.Task.supportsVersion(minVersion);
    }

    /**
     * Cloud switch "ow_task_unlimited": report tasks with a play limit as well.
     */
    public static boolean isUnlimited() {
        return CloudConfig.getBoolean(AppContext.get(), "ow_task_unlimited", false);
    }
}
