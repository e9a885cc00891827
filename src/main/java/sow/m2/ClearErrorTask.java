/*
 * When run, calls clearError on the task callback that BaseListFragment.getTaskCallback returns
 * for the held fragment.
 */
package sow.m2;

import com.brivatix.ads.Task;

import sow.offerwall.BaseListFragment;

public class ClearErrorTask extends Task.UICallBackTask {

        private final BaseListFragment fragment;

        public ClearErrorTask(BaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callBackOnUIThread() {
            BaseListFragment.getTaskCallback(fragment).clearError();
        }
    }
