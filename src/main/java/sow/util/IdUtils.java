/*
 * Pulls the ASCII digits out of an id string.
 */
package sow.util;

/**
 * Ids that carry a number among other characters, such as "task_1001".
 */
public class IdUtils {
    /**
     * The id's digits in order, e.g. "task_1001" gives "1001"; "" for null or an id without any.
     */
    public static String toNumericId(String id) {
        if (id == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        // Digits are kept wherever they occur, so "a1b2" gives "12". Only ASCII 0 to 9 count;
        // other Unicode digits are dropped.
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
