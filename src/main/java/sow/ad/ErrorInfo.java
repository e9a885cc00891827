/*
 * Keeps one static error message; getMessage returns an empty string while it is null.
 */
package sow.ad;

public class ErrorInfo {

    public static String message;

    public static String getMessage() {
        return message == null ? "" : message;
    }
}
