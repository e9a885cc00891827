package sow.restriction;

/**
 * A delay rule an error report may carry; the report keeps no field of it.
 */
public class DelayRestriction {
}
