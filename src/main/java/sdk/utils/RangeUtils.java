/*
 * The loop counts how many bounds the value has reached, and that count picks the label.
 */
package sdk.utils;

/**
 * Buckets a value against rising bounds for stats, in the form FileUtils.getSizeRange uses.
 */
public class RangeUtils {

    /**
     * Bounds must be non-empty and rising. 2.5 against {1, 2, 3} gives ">=2, <3"; values under the
     * first bound give "<1", values at or past the last ">=3".
     */
    public static String getRangeLabel(float value, float[] bounds) {
        int i = 0;
        // Counts the bounds at or below the value; 2.5 against {1, 2, 3} stops at i = 2.
        while (i < bounds.length && value >= bounds[i]) {
            i++;
        }
        if (i == 0) {
            return "<" + format(bounds[0]);
        }
        if (i >= bounds.length) {
            return ">=" + format(bounds[bounds.length - 1]);
        }
        return ">=" + format(bounds[i - 1]) + ", <" + format(bounds[i]);
    }

    public static String format(float value) {
        // Whole numbers print without a fraction: 3.0 gives "3", while 2.5 stays "2.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
