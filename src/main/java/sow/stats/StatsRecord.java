/*
 * Mutable row of the stats store with public fields and a constructor that sets them all. The
 * event name lives in the extraId slot, and the type is stored as an ordinal that Type.fromInt
 * maps back.
 */
package sow.stats;

import java.util.List;

/**
 * One row of the stats store: when it happened, what kind it is, its name, label and value, and
 * its extra pairs.
 */
public class StatsRecord {
    public String commitId;
    public long sn;
    public Type type;
    public long timestamp;
    public String extraId;
    public String extraString;
    public long extraLong;
    /**
     * Wildcard list: the element type of the pairs is not fixed here, so readers must cast.
     */
    public List<?> extraPairs;

    public StatsRecord(String commitId, long sn, Type type, long timestamp, String extraId,
                       String extraString, long extraLong, List<?> extraPairs) {
        this.commitId = commitId;
        this.sn = sn;
        this.type = type;
        this.timestamp = timestamp;
        this.extraId = extraId;
        this.extraString = extraString;
        this.extraLong = extraLong;
        this.extraPairs = extraPairs;
    }

    public long getTime() {
        return timestamp;
    }

    /** The event name, which the store keeps in the extraId slot. */
    public String getName() {
        return extraId;
    }

    /**
     * Stored by ordinal, so the position of each constant is part of the stored format; reordering
     * the constants would change how existing rows read back.
     */
    public enum Type {
        UNKNOWN, EVENT;

        /** The type stored as its ordinal; an unknown number gives UNKNOWN. */
        public static Type fromInt(int value) {
            Type[] types = values();
            // For example, fromInt(1) gives EVENT, and fromInt(2) or fromInt(-1) falls outside
            // 0..length-1 and gives UNKNOWN.
            return value >= 0 && value < types.length ? types[value] : UNKNOWN;
        }
    }
}
