/*
 * Holds enabled, visible and clickable flags taken from a Builder; build() hands the builder to
 * the constructor, which reads it through the static accessors.
 */
package sow.action;

public class ViewOptions {
    public boolean enabled;
    public boolean visible;
    public boolean clickable;

    public ViewOptions(Builder builder) {
        // Both enabled and clickable come from builder.clickable, so they always match.
        this.enabled = Builder.isEnabled(builder);
        // the pending state is read but not stored
        Builder.isPending(builder);
        this.visible = Builder.isVisible(builder);
        this.clickable = builder.clickable;
    }


    public static class Builder {
        public final boolean clickable;
        public boolean visible;
        public boolean pending;

        public Builder(boolean clickable) {
            // visible starts true and the Builder has no setter for it.
            this.visible = true;
            this.clickable = clickable;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.clickable;
        }

        public static boolean isPending(Builder builder) {
            return builder.pending;
        }

        public static boolean isVisible(Builder builder) {
            return builder.visible;
        }

        public Builder setPending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public ViewOptions build() {
            return new ViewOptions(this);
        }


    }
}
