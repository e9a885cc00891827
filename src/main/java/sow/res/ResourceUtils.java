/*
 * Looks up a layout resource by name at run time, in the app's own package.
 */
package sow.res;

import android.content.Context;

/**
 * Looks up the app's resources by name, so a host can replace an SDK layout with its own.
 */
public class ResourceUtils {

    /**
     * The id of the layout with this name in the app's package, or 0 when there is none.
     */
    public static int getLayoutId(Context context, String name) {
        // A null context gives 0, the same value as a name that is not found.
        return context == null ? 0 : context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
