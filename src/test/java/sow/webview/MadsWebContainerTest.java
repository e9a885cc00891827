/*
 * Creates a WebContainer through WebContainerFactory and uses Robolectric's ShadowWebView. The
 * shadow shows what reached the WebView and lets the test fire the installed WebViewClient's
 * callbacks by hand, since no page really loads. The callback records errors, page finishes and
 * overridden links in order in events, and ignores progress.
 */
package sow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

@RunWith(RobolectricTestRunner.class)
public class MadsWebContainerTest {
    final List<String> events = new ArrayList<>();

    WebContainer.Callback callback() {
        return new WebContainer.Callback() {
            public void onProgressChanged(int progress) {
            }

            public void onReceivedError(int errorCode, String description, String failingUrl) {
                events.add("error " + errorCode);
            }

            public void onPageFinished(WebView w, String url) {
                events.add("finished");
            }

            public boolean shouldOverrideUrlLoading(View view, String url) {
                events.add("click " + url);
                return true;
            }

            public boolean onRenderProcessGone() {
                return false;
            }
        };
    }

    @Test
    public void loadsHtmlAsIsOrUrlAndReportsPageAndClick() {
        AppContext.set(RuntimeEnvironment.getApplication());
        // without a base URL the HTML must still reach the page as is
        CloudConfig.setConfig(AppContext.get(), "mads_html_base_url", "false");
        WebContainer container = WebContainerFactory.create(RuntimeEnvironment.getApplication(), false);
        // The HTML holds % and #, which URL-style encoding would change, so an exact match shows
        // the data was passed unescaped.
        String html = "<p>50% off #1</p>";
        container.loadContent(html, callback());
        ShadowWebView web = shadowOf((WebView) container.getView());
        assertEquals(html, web.getLastLoadDataWithBaseURL().data);
        // With mads_html_base_url false, no base URL is given to the WebView.
        assertNull(web.getLastLoadDataWithBaseURL().baseUrl);
        // The client's callbacks are forwarded to the container's Callback, producing the finished
        // and click entries in that order.
        web.getWebViewClient().onPageFinished((WebView) container.getView(), "about:blank");
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) container.getView(), "https://example.com/go");
        assertEquals(List.of("finished", "click https://example.com/go"), events);

        // A string beginning with https is loaded as a URL, and a null callback is accepted here.
        container.loadContent("https://example.com/ad.html", null);
        assertTrue(web.getLastLoadedUrl().endsWith("/ad.html"));
        container.destroy();
    }
}
