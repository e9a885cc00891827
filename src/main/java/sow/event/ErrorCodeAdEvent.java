/*
 * AdEvent subtype that inherits all parsing, checking and output unchanged.
 */
package sow.event;

public class ErrorCodeAdEvent extends AdEvent {
    public ErrorCodeAdEvent(EventRecord record) {
        super(record);
    }
}
