/*
 * Turns a WebView download request into a download task. It prepares the helper, shows a toast,
 * derives a task key and destination path from the URL, and starts the task tagged with the source
 * label given at construction.
 */
package sow.webview;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.brivatix.R;

import sow.ui.ToastHelper;

public class WebDownloadListener implements DownloadListener {
    public final String extraInfo;

    public WebDownloadListener(final String source) {
        this.extraInfo = source;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // A null or empty URL is ignored, and no toast is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        sow.download.DownloadHelper.prepare(url, mimeType);
        ToastHelper.show(R.string.san_common_operate_downloading, 0);
        // The key is the URL's hash code as a decimal string, so the same URL always maps to the
        // same key.
        final String taskKey = "" + url.hashCode();
        final String destinationPath = sow.download.DownloadHelper.getDestinationPath(url);
        sow.downloadtask.DownloadTasks.start(taskKey, destinationPath, contentLength, url,
                mimeType, extraInfo);
    }


}
