/*
 * Listens for package broadcasts and ignores every action except added and replaced. It takes the
 * package name from the intent data. When the fragment currently has a task callback, it posts
 * InstalledTask, which reports the package and a timestamp to that callback.
 */
package sow.m2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivatix.ads.Task;

import sow.offerwall.BaseListFragment;
import com.brivatix.ads.TaskHelper;

import sow.log.Logger;

public class PackageReceiver extends BroadcastReceiver {

    private final BaseListFragment fragment;

    public PackageReceiver(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            return;
        }
        // For a data URI such as "package:a.b", the scheme-specific part is "a.b".
        String packageName = intent.getData().getSchemeSpecificPart();
        Logger.info("GameTasksFragment",  packageName + "安装成功");

        // Skips posting a task when no callback is present at receipt.
        if(BaseListFragment.getTaskCallback(fragment) == null){
            return;
        }

        TaskHelper.getInstance().run(new PackageReceiver.InstalledTask(packageName));
    }

    private class InstalledTask extends Task.UICallBackTask{
        final String packageName;

        public InstalledTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void callBackOnUIThread() {
            // Checked again because the callback may be gone by the time the UI task runs.
            if(BaseListFragment.getTaskCallback(fragment) != null) {
                // The timestamp is taken when the UI task runs, not when the broadcast arrived.
                BaseListFragment.getTaskCallback(fragment).onPackageInstalled(packageName, System.currentTimeMillis());
            }
        }
    }
}
