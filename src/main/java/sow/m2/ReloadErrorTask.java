package sow.m2;

import com.brivatix.ads.Task;

/**
 * Tells the fragment's task callback to reload after an error, on the UI thread.
 */
public class ReloadErrorTask extends Task.UICallBackTask {

        private final GameTasksFragment fragment;

        public ReloadErrorTask(GameTasksFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callBackOnUIThread() {
            GameTasksFragment.getTaskCallback(fragment).reloadError();
        }
    }
