/*
 * Process-wide registry that fans a list of HBConfig updates out to registered listeners. The
 * listener list is static, and every access to it locks on the list itself; notifyBidUpdated
 * copies it under the lock and calls the listeners outside it.
 */
package sow.bidding;

import java.util.ArrayList;
import java.util.List;

public class BidRegistry {
    public static final List<Listener> listeners = new ArrayList();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public static volatile BidRegistry instance;

    public static BidRegistry getInstance() {
        if (instance == null) {
            synchronized (BidRegistry.class) {
                if (instance == null) {
                    instance = new BidRegistry();
                }
            }
        }
        return instance;
    }

    public void register(Listener listener) {
        synchronized (listeners) {
            // Duplicates are detected by equals, so registering the same listener twice adds it
            // once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregister(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void notifyBidUpdated(List<HBConfig> bidList) {
        ArrayList<Listener> safeListeners;
        synchronized (listeners) {
            // The snapshot lets a listener register or unregister during its callback without a
            // ConcurrentModificationException and without holding the lock.
            safeListeners = new ArrayList(listeners);
        }
        for (Listener listener : safeListeners) {
            listener.updateHBConfig(bidList);
        }
    }

    public interface Listener {
        void updateHBConfig(List<HBConfig> bidList);
    }
}
