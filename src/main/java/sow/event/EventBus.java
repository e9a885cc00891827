/*
 * Routes string-keyed events to listeners on the main thread. dispatch runs every listener of a
 * type directly when called on the main looper, and otherwise posts the work to mainHandler.
 * register and unregister are synchronized and keep one list per type, dropping a list once it is
 * empty. stickyEvents is static, so every EventBus instance shares it.
 */
package sow.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    public ConcurrentHashMap<String, List<EventListener>> listeners = new ConcurrentHashMap<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    // Events delivered to the next listener that registers for their type.
    public static ConcurrentHashMap<String, Object> stickyEvents = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return Holder.getInstance();
    }

    public void dispatch(String eventType) {
        dispatch(eventType, null);
    }

    public <T> void dispatch(final String eventType, final T payload) {
        if (TextUtils.isEmpty(eventType)) return;
        try {
            List<EventListener> subscribers = listeners.get(eventType);
            if (subscribers != null) {
                // The task captures this exact list, so a posted run iterates it even if
                // unregister has since dropped it and register has created a new one; the
                // copy-on-write iterator also ignores changes made during the loop.
                Runnable dispatchTask = new Runnable() {
                    @Override
                    public void run() {
                        for (EventListener listener : subscribers) {
                            listener.onEvent(eventType, payload);
                        }
                    }
                };
                boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
                if (isMainThread) {
                    dispatchTask.run();
                } else {
                    mainHandler.post(dispatchTask);
                }
            }
        } catch (Exception ignored) {
            // Only failures on the calling thread land here: on the main thread a throwing
            // listener stops the listeners after it, but a posted task runs later, outside this
            // try.
            ignored.printStackTrace();
        }
    }

    public synchronized void register(String eventType, EventListener listener) {
        if (!TextUtils.isEmpty(eventType)) {
            if (listener == null) return;
            List<EventListener> subscribers = listeners.get(eventType);
            if (subscribers == null) {
                subscribers = new CopyOnWriteArrayList<>();
                subscribers.add(listener);
                listeners.put(eventType, subscribers);
            } else if (!subscribers.contains(listener)) {
                subscribers.add(listener);
            }
            // The sticky payload goes only to this listener, on the calling thread, even when the
            // listener was already registered; remove makes it a one-time delivery.
            if (!stickyEvents.containsKey(eventType)) return;
            listener.onEvent(eventType, stickyEvents.remove(eventType));
            return;
        }
    }

    public synchronized void unregister(String eventType, EventListener listener) {
        if (TextUtils.isEmpty(eventType) || listener == null) return;
        try {
            List<EventListener> subscribers = listeners.get(eventType);
            if (subscribers != null) {
                subscribers.remove(listener);
                if (subscribers.isEmpty()) {
                    listeners.remove(eventType);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static class Holder {
        /**
         * Created on first use of Holder, that is the first getInstance call, under the JVM's
         * class-initialization lock.
         */
        public static final EventBus INSTANCE = new EventBus();

        public static EventBus getInstance() {
            return INSTANCE;
        }
    }
}
