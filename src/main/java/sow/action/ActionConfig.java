/*
 * Keeps one ActionOptions for an AdExecutor click, copied from a Builder when build is called.
 */
package sow.action;

/**
 * The configuration an AdExecutor runs a click with.
 */
public class ActionConfig {
    public final ActionOptions options;

    public ActionConfig(Builder builder) {
        this.options = builder.options;
    }

    public static class Builder {
        /**
         * An untouched builder yields the default options; setOptions can replace them with any
         * value, including null, which build copies as it is.
         */
        public ActionOptions options = ActionOptions.defaultOptions();

        public Builder setOptions(ActionOptions options) {
            this.options = options;
            return this;
        }

        public ActionConfig build() {
            return new ActionConfig(this);
        }
    }
}
