/*
 * Each constant carries its card type number, which getType returns: 3 or 4.
 */
package sow.task;

/**
 * The card types of tasks that promote an app: 3 cpi_task and 4 midas_task.
 */
public enum TaskType {
    CPI_TASK(3),
    MADS_TASK(4);

    private final int type;

    TaskType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
