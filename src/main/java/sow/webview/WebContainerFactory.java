package sow.webview;

import android.content.Context;

public class WebContainerFactory {

    public static WebContainer create(Context context, boolean preload) {
        // The cache is queried even when preload is false, but its result is used only when
        // preload is true.
        WebContainer remoteWeb = sow.webcache.WebContainerCache.obtain(context);
        if (preload && remoteWeb != null) {
            return remoteWeb;
        } else {
            return new MadsWebContainer(context);
        }
    }
}
