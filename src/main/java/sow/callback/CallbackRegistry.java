/*
 * Process-wide list of init callbacks. register skips a callback already present by equals, and
 * the copy-on-write list lets readers iterate while others add.
 */
package sow.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.init.IInitCallback;

/**
 * The callbacks that take the results of the init actions.
 */
public class CallbackRegistry {
    public static final List<IInitCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void register(IInitCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }
}
