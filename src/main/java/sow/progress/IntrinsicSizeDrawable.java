/*
 * Adds a fullBounds switch and an intrinsic size hook to painted drawables, and takes
 * setIndeterminate as a no-op.
 */
package sow.progress;

/**
 * A painted drawable whose content either fills its whole bounds (fullBounds) or keeps the inner
 * padding of its design. A determinate drawable takes setIndeterminate and stays as it is.
 */
public abstract class IntrinsicSizeDrawable extends PaintedDrawable implements IndeterminateCapable {
    public boolean fullBounds = true;

    public int getIntrinsicSize() {
        // -1 is the Drawable convention for no intrinsic size; subclasses that have a design size
        // return it here.
        return -1;
    }

    public void setFullBounds(boolean fullBounds) {
        // Invalidates only on a real change.
        if (this.fullBounds != fullBounds) {
            this.fullBounds = fullBounds;
            invalidateSelf();
        }
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
    }
}
