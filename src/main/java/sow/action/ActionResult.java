/*
 * Builder fixes success once. reportable starts equal to success and stopContinue starts false,
 * and a handler may change either one later.
 */
package sow.action;

/**
 * What an action handler did with a click.
 */
public class ActionResult {
    public final boolean success;
    /** The effect trackers are fired for this result. */
    public boolean reportable;
    /** The click ends here: no further action is tried. */
    public boolean stopContinue;

    public ActionResult(Builder builder) {
        this.success = builder.success;
        // A successful result is reportable by default; a failed one is not, unless it is set
        // later.
        this.reportable = builder.success;
    }

    public static class Builder {
        public final boolean success;

        public Builder(boolean success) {
            this.success = success;
        }

        public ActionResult build() {
            return new ActionResult(this);
        }
    }
}
