/*
 * One process-wide string, null until set; volatile, so a value written on one thread is seen by
 * readers on others.
 */
package sow.model;

/**
 * The source the offerwall was entered from, set by whoever opens it; the task screens report it
 * in their stats in place of their own portal.
 */
public class SourceConfig {
    public static volatile String source;

    public static String getSource() {
        return source;
    }

    public static void setSource(String newSource) {
        source = newSource;
    }
}
