/*
 * Throws NullPointerException at once with a message the caller gives; the one-argument form uses
 * a generic message.
 */
package sow.util;

/**
 * Argument checks that throw NullPointerException on a null argument.
 */
public class Preconditions {

    public static void checkNotNull(Object object) {
        checkNotNull(object, "Object cannot be null");
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
