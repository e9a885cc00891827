/*
 * Only the sign of the state matters, and source is never consulted, so -4 and -1 are both
 * invalid.
 */
package sow.util;

/**
 * A source whose policy state is negative may no longer be offered.
 */
public class PolicyValidator {
    public static boolean isInvalid(String source, int policyState) {
        return policyState < 0;
    }
}
