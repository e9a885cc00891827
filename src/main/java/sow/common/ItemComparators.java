package sow.common;

import java.util.Comparator;

import sow.records.RecordItem;
import sow.sources.SourceItem;

public class ItemComparators {
    /**
     * Items with a status go before items without one. Orders by bid level, highest first, but
     * only when both items have a status. Ties fall to index ascending, then height descending.
     * For example, bid levels 3 and 1 put the level-3 item first.
     */
    public static Comparator<SourceItem> sourceItemComparator = new Comparator<SourceItem>() {
        @Override
        public int compare(SourceItem o1, SourceItem o2) {
            if (o1.getStatus() != null && o2.getStatus() != null) {
                int difference = o2.getBidLevel() - o1.getBidLevel();
                if (difference != 0) {
                    return difference;
                }
            } else if (o1.getStatus() != null || o2.getStatus() != null) {
                return o1.getStatus() != null ? -1 : 1;
            }
            int difference = o1.getIndex() - o2.getIndex();
            if (difference != 0) {
                return difference;
            } else {
                return o2.getHeight() - o1.getHeight();
            }
        }
    };
    public static Comparator<RecordItem> recordItemComparator = new Comparator<RecordItem>() {
        @Override
        public int compare(RecordItem o1, RecordItem o2) {
            // A priority of -1 skips the priority step and a priority of 0 skips the time step.
            // Higher priority and later time sort first.
            if (o1.getPriority() != -1 && o2.getPriority() != -1) {
                int difference = o2.getPriority() - o1.getPriority();
                if (difference != 0) {
                    return difference;
                }
            }

            if (o1.getPriority() != 0 && o2.getPriority() != 0) {
                // The long difference is reduced to -1, 0 or 1, because casting it to int could
                // flip or lose its sign.
                int difference = Long.signum(o2.getTime() - o1.getTime());
                if (difference != 0) {
                    return difference;
                }
            }
            int difference = o1.getOrder() - o2.getOrder();
            if (difference != 0) {
                return difference;
            } else {
                return o2.getWeight() - o1.getWeight();
            }
        }
    };
}
