/*
 * Posts the portal name as an event on the shared event bus, for whichever subscribers handle it.
 */
package sow.policy;

import android.content.Context;

import sow.event.EventBus;

/**
 * Fires a policy portal, such as "policy_back_home", to the parts that listen for it on the event
 * bus.
 */
public class PolicyTrigger {
    public static void trigger(Context context, String portal) {
        EventBus.getInstance().dispatch(portal);
    }
}
