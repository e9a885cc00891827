/*
 * A task-hub page that must handle being switched to.
 */
package sow.task;

import androidx.fragment.app.Fragment;

/**
 * A page of the task hub; told when the user switches to it.
 */
public abstract class BaseTaskFragment extends Fragment {
    public abstract void onSelected();
}
