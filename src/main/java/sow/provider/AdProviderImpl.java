/*
 * Holds only the application context, so an Activity passed in is not kept alive by it.
 */
package sow.provider;

import android.content.Context;

public class AdProviderImpl implements AdProvider {
    public final Context context;

    public AdProviderImpl(Context context) {
        this.context = context.getApplicationContext();
    }
}
