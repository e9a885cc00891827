/*
 * Turns a Builder's type and value into a TaskInfo and attaches it to a new TaskDoneDialog; every
 * type gets that same dialog class.
 */
package sow.dialog;

/**
 * Makes the task dialog of a type (OfferWallType) with its value, such as the bonus a game
 * page's CPI task gives.
 */
public class DialogManager {

    public static class Builder {
        public int type;
        public Integer value;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setValue(Integer value) {
            this.value = value;
            return this;
        }
    }

    public BaseTaskDialog create(Builder builder) {
        BaseTaskDialog.TaskInfo info = new BaseTaskDialog.TaskInfo();
        info.dialogType = builder.type;
        // A null value gives a bonus of 0; any other Integer is unboxed and widened to float, so
        // 50 becomes 50.0.
        info.bonus = builder.value == null ? 0 : builder.value;
        return TaskDoneDialog.newInstance().setTaskInfo(info);
    }
}
