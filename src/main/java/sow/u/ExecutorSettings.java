/*
 * Holds one mutable static setting, limit, which starts at 14.
 */
package sow.u;

public class ExecutorSettings {
    public static int limit = 14;

    public ExecutorSettings() {
    }
}
