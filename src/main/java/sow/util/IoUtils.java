/*
 * Lets cleanup code close a resource without its own try block; any exception thrown by close is
 * swallowed.
 */
package sow.util;

import java.io.Closeable;

public class IoUtils {
    /**
     * Closes without throwing; a null closeable is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
