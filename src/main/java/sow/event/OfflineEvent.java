/*
 * Parses an offline ad event: after the base ids it reads ad type, status, winning line, cache
 * flag and timing from the extras, and toString prints them in the AdEvent layout but without
 * layers. Its expectation check is inherited from BaseEvent.
 */
package sow.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class OfflineEvent extends BaseEvent {
    public String adType;
    public int status;
    public String lineName;
    public String lineId;
    public boolean isCached;

    public OfflineEvent(EventRecord record) {
        super(record);
    }

    @Override
    public void parse(JSONObject extras) {
        super.parse(extras);
        adType = extras.optString("ad_type");
        status = extras.optInt("sts");
        lineName = extras.optString("ln");
        lineId = extras.optString("lid");
        startTime = extras.optLong("st", 0);
        endTime = extras.optLong("et", 0);
        // Unlike AdEvent, duration is read from its own key rather than derived, so it can differ
        // from et minus st; a missing key gives 0.
        duration = extras.optLong("duration", 0);
        boolean isOffline = TextUtils.equals(extras.optString("offline"), "1");
        isCached = extras.optBoolean("isc");
    }

    @Override
    public String toString() {
        return "{" + startTime +
                " " + format +
                " " + placementId +
                "_" + adType +
                ", isExpected=" + isExpected() +
                (isExpected() ? "" : " [" + errorReason + "]") +
                ", sts=" + status +
                (status == 1 ? ((isCached ? ", cachedWinner='" : ", winner='") + lineName + '_' + lineId + '\'') : "") +
                ", duration=" + duration +
                ", endTs=" + endTime +
                ", sid='" + sessionId + '\'' +
                ", rid='" + requestId + '\'' +
                '}';
    }
}
