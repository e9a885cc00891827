/*
 * Base of every parsed event: the record constructor copies time and name, then hands the record's
 * extras to the subclass's parse, and isExpected runs computeExpected once and caches the result.
 */
package sow.event;

import org.json.JSONObject;

public abstract class AbstractEvent {
    public Boolean expected; // 是否符合预期
    public long time;
    public String format;

    public AbstractEvent() {
    }

    public AbstractEvent(EventRecord record) {
        time = record.getTime();
        format = record.getName();
        parse(record.extras);
    }

    public boolean isExpected() {
        if (expected == null) {
            expected = computeExpected();
        }
        return expected;
    }

    public abstract boolean computeExpected();

    public abstract void parse(JSONObject extras);

    @Override
    public String toString() {
        return "{" + time + " " + format + '}';
    }
}
