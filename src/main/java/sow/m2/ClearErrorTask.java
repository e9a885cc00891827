package sow.m2;

import com.brivatix.ads.Task;

/**
 * Tells the fragment's task callback to clear its error state, on the UI thread.
 */
public class ClearErrorTask extends Task.UICallBackTask {

        private final GameTasksFragment fragment;

        public ClearErrorTask(GameTasksFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callBackOnUIThread() {
            GameTasksFragment.getTaskCallback(fragment).clearError();
        }
    }
