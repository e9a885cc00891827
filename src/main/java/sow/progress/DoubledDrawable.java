/*
 * Lets code read and switch whether the content is drawn twice.
 */
package sow.progress;

/**
 * A drawable that can draw its content a second time over itself.
 */
public interface DoubledDrawable {
    boolean isDoubled();

    void setDoubled(boolean doubled);
}
