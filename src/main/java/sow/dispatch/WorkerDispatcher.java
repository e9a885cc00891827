/*
 * Forwards each worker id to the shared EventBus under the EVENT_WORKER key, where the listeners
 * registered for that key receive it.
 */
package sow.dispatch;

import android.content.Context;

import sow.event.EventBus;

/**
 * Passes each background-worker run to the parts that listen for it on the event bus.
 */
public class WorkerDispatcher {
    public static final String EVENT_WORKER = "bg_worker";

    public static void dispatch(Context context, String workerId) {
        EventBus.getInstance().dispatch(EVENT_WORKER, workerId);
    }
}
