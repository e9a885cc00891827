/*
 * AdEvent subtype whose duration is forced to zero after parsing.
 */
package sow.event;

public class ZeroDurationAdEvent extends AdEvent {
    public ZeroDurationAdEvent(EventRecord record) {
        super(record);
        duration = 0;
    }
}
