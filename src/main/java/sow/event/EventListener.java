/*
 * Callback for EventBus; payload is null when dispatch is called without one.
 */
package sow.event;

public interface EventListener {
    void onEvent(String eventType, Object payload);
}
