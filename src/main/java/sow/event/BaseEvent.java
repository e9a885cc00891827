/*
 * Holds the identifiers and timing shared by ad events and layers. parse fills only the placement,
 * request and session ids, leaving timing fields to subclasses. The default check goes to a
 * singleton checker, and setErrorReason records why an event failed so toString can print it.
 */
package sow.event;

import org.json.JSONObject;

public class BaseEvent extends AbstractEvent {
    public long startTime;
    public long endTime;
    public long duration;
    public String placementId;
    public String requestId;
    public String sessionId;
    public String errorReason; // 不符合预期的原因，不写上去就没有

    public BaseEvent() {
    }

    public BaseEvent(EventRecord record) {
        super(record);
    }

    @Override
    public boolean computeExpected() {
        return sow.checker.BaseEventChecker.getInstance().check(this);
    }

    @Override
    public void parse(JSONObject extras) {
        // optString yields an empty string for a missing key, so these ids are not null after
        // parse.
        placementId = extras.optString("pid");
        requestId = extras.optString("rid");
        sessionId = extras.optString("sid");
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    @Override
    public String toString() {
        return "{" + startTime +
                " " + format +
                " " + placementId +
                ", isExpected=" + isExpected() +
                (isExpected() ? "" : " [" + errorReason + "]") +
                ", sid='" + sessionId + '\'' +
                ", rid='" + requestId + '\'' +
                ", duration=" + duration +
                '}';
    }
}
