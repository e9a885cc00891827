/*
 * Holds no state; defaultOptions returns a new empty instance on every call.
 */
package sow.action;

/**
 * Options of the click chain; the defaults are all it has.
 */
public class ActionOptions {
    public static ActionOptions defaultOptions() {
        return new ActionOptions();
    }
}
