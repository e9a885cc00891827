/*
 * Soft assertions: a failed check passes a tag, the message and a new Exception built from it to
 * sow.log.Logger.report, and nothing is thrown here, so the caller keeps running.
 */
package sow.cl;

public final class AssertUtils {
    public static void fail(String message) {
        if (message == null) {
            // A null message is replaced so the report and its exception always carry text.
            message = "invoke trace";
        }
        sow.log.Logger.report("ASSERTION-FAILED", message, new Exception(message));
    }
    
    public static void check(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }
    
    public static void check(boolean condition) {
        check(condition, null);
    }
    
    public static void checkNotNull(Object o) {
        check(o != null, null);
    }
    
    public static void checkNotEmpty(String path) {
        // Strings of only whitespace fail too, and the message shows the value, for example "value
        // = null".
        check(path != null && path.trim().length() != 0, "value = " + path);
    }
}
