/*
 * Defines the contract for a web content holder: supply a View, load content while reporting
 * progress, errors, page completion, navigation and render crashes to a Callback, and destroy the
 * holder once it is no longer needed.
 */
package sow.webview;

import android.view.View;
import android.webkit.WebView;

public abstract class WebContainer {

    public abstract View getView();

    public interface Callback {

        void onProgressChanged(final int progress);

        void onReceivedError(final int errorCode, final String description, final String failingUrl);

        void onPageFinished(WebView w, String url);

        boolean shouldOverrideUrlLoading(View view, String url);

        boolean onRenderProcessGone();
    }

    public abstract void loadContent(final String content, final Callback listener);


    public abstract void destroy();
}
