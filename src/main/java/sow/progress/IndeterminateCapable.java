/*
 * Lets a drawable switch between indeterminate and determinate display.
 */
package sow.progress;

public interface IndeterminateCapable {

    void setIndeterminate(boolean indeterminate);
}
