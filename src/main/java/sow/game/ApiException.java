/*
 * Checked exception for API failures, built from either a cause or a message; ResponseException is
 * the message-only subtype.
 */
package sow.game;

public class ApiException extends Exception {

    public ApiException(int code, Throwable cause) {
        super(cause);
    }

    public ApiException(int code, String message) {
        super(message);
    }

    public static class ResponseException extends ApiException {
        public ResponseException(int code, String message) {
            super(code, message);
        }
    }
}
