/*
 * Collects events that share one grouping key and reports them together. addEvent lowers the
 * group's start time to the earliest event start, allExpected is true unless some non-null event
 * fails its check, and toString prints a header with the cached formatted start time followed by
 * one line per event.
 */
package sow.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sow.cl.TimeUtils;

public class EventGroup {
    public long startTime;
    public String groupBy;
    public List<BaseEvent> events;
    public String timeText; // 缓存的格式化开始时间

    public EventGroup(String groupBy) {
        this.groupBy = groupBy;
        // Starts at the current time, so a group whose events all start later keeps its creation
        // time.
        startTime = System.currentTimeMillis();
        events = new ArrayList<>();
    }

    public void addEvent(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
        // Events starting at 500 and then 300 leave startTime at 300; an event with startTime 0
        // pulls it to 0.
        if (startTime > event.startTime) { // 取最小的那个
            startTime = event.startTime;
        }
    }

    public boolean allExpected() {
        if (this.events == null || this.events.isEmpty()) {
            return true; // 都没数据返回全对
        }
        for (BaseEvent base : this.events) {
            if (base != null && !base.isExpected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(this.events.isEmpty() ? 16 : this.events.size() * 256);
        // Formatted once; a later change to startTime does not refresh this text.
        if (TextUtils.isEmpty(timeText)) {
            timeText = TimeUtils.formatTime(startTime, "[MM-dd HH:mm:ss]");
        }
        builder.append("  EventGrouper").append(timeText)
                .append(", isExpected=").append(allExpected())
                .append(", groupBy=").append(groupBy);
        builder.append('\n');
        if (events != null) {
            for (AbstractEvent event : events) {
                builder.append("    ").append(event).append(",\n");
            }
        }
        return builder.toString();
    }
}
