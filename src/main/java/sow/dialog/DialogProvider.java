/*
 * Holds one DialogManager, created when the class loads, and always returns that instance typed as
 * Object.
 */
package sow.dialog;

/**
 * Hands out the one DialogManager.
 */
public class DialogProvider {
    private static final DialogManager MANAGER = new DialogManager();

    public static Object get() {
        return MANAGER;
    }
}
