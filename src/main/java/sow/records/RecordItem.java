/*
 * A mutable holder of four numbers. The getters return the public fields as they are, and nothing
 * checks their ranges.
 */
package sow.records;

/**
 * A record in a sorted list: its priority, time, order and weight.
 */
public class RecordItem {
    public int priority;
    public long time;
    public int order;
    public int weight;

    public RecordItem(int priority, long time, int order, int weight) {
        this.priority = priority;
        this.time = time;
        this.order = order;
        this.weight = weight;
    }

    public int getPriority() {
        return priority;
    }

    public long getTime() {
        return time;
    }

    public int getOrder() {
        return order;
    }

    public int getWeight() {
        return weight;
    }
}
