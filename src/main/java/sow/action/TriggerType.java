package sow.action;

/**
 * How a click was triggered.
 */
public class TriggerType {
    /** A tap on the ad. */
    public static final int NORMAL = 0;
}
