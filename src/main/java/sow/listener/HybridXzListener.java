/*
 * Implements the WebView DownloadListener so that a download link from a hybrid page becomes an
 * ACTION_VIEW intent passed to AppLauncher. The user agent, headers, MIME type and length are
 * ignored.
 */
package sow.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import sow.common.AppLauncher;
import sow.hybrid.HybridServiceConnector;

/**
 * Hands a download that a hybrid page starts to the system, which opens the link in the browser
 * or store that takes it.
 */
public class HybridXzListener implements DownloadListener {
    public final Context context;
    public final HybridServiceConnector connector;

    public HybridXzListener(Context context, HybridServiceConnector connector) {
        this.context = context;
        this.connector = connector;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // A null or empty URL returns early, since Uri.parse throws on null.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppLauncher.launchIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
