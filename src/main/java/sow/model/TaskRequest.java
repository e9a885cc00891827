/*
 * Bundles the inputs for starting a task from a screen, filled step by step through Builder.
 * Builder fills one TaskRequest created together with it, so build returns the same mutable object
 * on every call. Any field that is never set stays null.
 */
package sow.model;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import sow.ad.TaskListResponse;

/**
 * A request to start a task from a screen: the task, the activity and fragment it was tapped in,
 * and the spot reported with it.
 */
public class TaskRequest {
    public TaskListResponse.Task task;
    public Activity activity;
    public Fragment fragment;
    public String spotId;

    public static class Builder {
        private final TaskRequest request = new TaskRequest();

        public Builder task(TaskListResponse.Task task) {
            request.task = task;
            return this;
        }

        public Builder activity(Activity activity) {
            request.activity = activity;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            request.fragment = fragment;
            return this;
        }

        public Builder spotId(String spotId) {
            request.spotId = spotId;
            return this;
        }

        public TaskRequest build() {
            return request;
        }
    }
}
