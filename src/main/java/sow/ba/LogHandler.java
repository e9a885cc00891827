/*
 * Contract with two calls: one sets a tag, one handles an exception.
 */
package sow.ba;

public interface LogHandler {
    void setTag(String tag);

    void handleException(Exception ex);
}
