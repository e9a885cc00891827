/*
 * Compares the source with this process's package name; a null source is never excluded.
 */
package sow.util;

import sow.offerwall.AppContext;

/**
 * Sources never offered as tasks: the host app itself.
 */
public class SourceFilter {
    public static boolean isExcluded(String source) {
        return source != null && source.equals(AppContext.get().getPackageName());
    }
}
