/*
 * Builds a full-screen page whose creative is web content. loadWebFullScreenAd checks the ad's JS
 * tag and creates the web container. It then resolves the tag in a task whose result is loaded
 * from callBackOnUIThread, and reports to a LoadCallback when the page finishes or fails.
 * createView later inflates the layout, sizes the foreground either to the whole page or to the
 * scaled page size, and moves the loaded web view into it. Once the page has loaded, any
 * navigation is handled as an ad action that also closes the ad; the countdown and close-button
 * handling matches the native page.
 */
package sdk.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatix.R;
import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import sdk.ad.AdContent;
import sow.ad.AdData;
import sdk.config.AdConfig;
import sdk.html.HtmlUtils;
import sow.log.Logger;
import sow.fullscreen.FullScreenPage;
import sow.webview.WebContainer;
import sow.webview.WebContainerFactory;

/**
 * Full-screen ad that shows its creative in a WebView owned by webHolder. loadWebFullScreenAd must
 * create webHolder before createView runs, since addContent reads it without a null check.
 */
public class WebFullScreenView extends FullScreenPage {
    public ImageView closeButton;
    public TextView countdownText;
    public WebContainer webHolder;

    /**
     * Fixed base size of 720x1067 for every creative type; createView passes it to fitToScreen
     * with the height first.
     */
    @Override
    public Point calcSize(int adType) {
        return new Point(720, 1067);
    }

    @Override
    public void showCountdown(String closeText) {
        // Hides the close button and shows closeText in its place. countdownText is set in
        // createView and is assumed non-null here.
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(closeText);
    }

    /**
     * Picks the rewarded wording or the skip wording by ad format and puts closeText into it.
     */
    @Override
    public void updateCountdown(String closeText) {
        Context context = countdownText.getContext();
        String text = adFormat == AdFormat.REWARDED_AD
                ? context.getString(R.string.san_countdown_rewarded, closeText) : context.getString(R.string.san_countdown_skip, closeText);
        countdownText.setText(text);
    }

    /**
     * Hides the countdown and shows the close button, whose clicks go to closeListener when one is
     * set.
     */
    @Override
    public void showCloseButton() {
        countdownText.setVisibility(View.GONE);
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
        }
    }

    /**
     * Destroys the web container and drops it; loadWebFullScreenAd must create a new one before
     * addContent or loadHtml can run again.
     */
    @Override
    public void clearImage() {
        if (webHolder != null) {
            webHolder.destroy();
            webHolder = null;
        }
        if (closeButton != null) {
            closeButton.setBackground(null);
            closeButton = null;
        }
    }

    /**
     * Width is MATCH_PARENT for a full page, else MATCH_PARENT when the width type is 0, else the
     * scaled page width. Height is MATCH_PARENT for a full page, else the page height. For
     * example, show type 2 with width type 1 and a page size of 360x533 gives 360x533 params.
     */
    public final void addContent(ViewGroup viewGroup, AdData adData) {
        AdContent adInfo = adData.getAdContent();
        int width = isFullPage(adInfo) ? ViewGroup.LayoutParams.MATCH_PARENT :
                adInfo.getWidthType() == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : getPageSize().x;
        int height = isFullPage(adInfo) ? ViewGroup.LayoutParams.MATCH_PARENT : getPageSize().y;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Web view should remove previous parent view  first
        if (webHolder.getView().getParent() != null) {
            ((ViewGroup) webHolder.getView().getParent()).removeAllViews();
        }
        // Index 0 places the web view under any children already in the foreground.
        viewGroup.addView(webHolder.getView(), 0, params);
    }

    public int getLayoutId() {
        return R.layout.san_full_screen_layout;
    }

    /**
     * Returns null without ad content. The foreground's own params here only stretch the width;
     * for a page that is not full, the height comes from the web view params set in addContent.
     */
    @Override
    public View createView(Context context) {
        Logger.d("FullScreen.WebView", "#initView");
        // If ad data is null, return null View.
        AdData adData = getAdData();
        if (adData == null || adData.getAdContent() == null) {
            return null;
        }

        View contentView = View.inflate(context, getLayoutId(), null);
        FrameLayout foregroundLayout = contentView.findViewById(R.id.fl_foreground);
        closeButton = contentView.findViewById(R.id.iv_close);
        countdownText = contentView.findViewById(R.id.tv_count);
        applyTopMargin(contentView);
        AdContent adContent = adData.getAdContent();
        Point baseSize = calcSize((int) adContent.getCreativeType());
        // fitToScreen takes the height before the width, so 1067 is passed first.
        fitToScreen(context, baseSize.y, baseSize.x);

        RelativeLayout.LayoutParams layoutParams;
        if (isFullPage(adContent)) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            Logger.d("FullScreen.WebView", "layoutParams : x = " + getPageSize().x + "  y = " + getPageSize().y);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(layoutParams);
        addContent(foregroundLayout, adData);

        return contentView;
    }

    /**
     * Fails through the callback when the tag is empty or when creating the container throws;
     * catching Throwable turns any creation error into a load failure.
     */
    public void loadWebFullScreenAd(Context context, @NonNull final LoadCallback callback) {
        Logger.d("FullScreen.WebView", "#loadWebFullScreenAd");
        String jsTag = getAdData().getAdContent().getJsTag();
        if (TextUtils.isEmpty(jsTag)) {
            callback.onLoadFailed(new AdError(1004, "No JsTag Data"));
            return;
        }
        // Reset so that navigations during the coming load are not handled as ad actions.
        adLoaded = false;
        try {
            // Html data is needed when MRAID js is required or the tag is not a network url
            boolean htmlData = needsMraid(getAdData()) || !URLUtil.isNetworkUrl(jsTag);
            // For example, an https tag with no MRAID gives false, while a tag that is not a
            // network URL gives true.
            webHolder = WebContainerFactory.create(context, htmlData);
        } catch (Throwable e) {
            callback.onLoadFailed(new AdError(1004, "Create WebView failed : " + e));
            return;
        }

        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            public String resolvedUrl;

            @Override
            public void execute() {
                // Network URLs pass through unchanged and any other tag is resolved by HtmlUtils;
                // the result is handed to loadHtml on the UI thread.
                if (URLUtil.isNetworkUrl(jsTag)) {
                    resolvedUrl = jsTag;
                } else {
                    resolvedUrl = HtmlUtils.resolveContent(jsTag);
                }
            }

            @Override
            public void callBackOnUIThread() {
                loadHtml(resolvedUrl, callback);
            }
        });
    }

    /**
     * Loads the resolved content into webHolder and maps the container's events onto the callback;
     * webHolder must still exist here, as it is used without a check.
     */
    public final void loadHtml(String resolvedUrl, @NonNull final LoadCallback callback) {
        Logger.i("FullScreen.WebView", "Support Cache: " + getAdData().isSupportCache()
                + ", Need Mraid js: " + needsMraid(getAdData())
                + ", load html data: " + resolvedUrl);
        webHolder.loadContent(resolvedUrl, new WebContainer.Callback() {
            @Override
            public boolean shouldOverrideUrlLoading(View view, String url) {
                // Before onPageFinished, navigations load normally. After it, each one fires the
                // web action, reports the ad as closed, and returns true so the WebView does not
                // load the URL.
                if (adLoaded) {
                    Logger.d("FullScreen.WebView", "WebViewClient shouldOverrideUrlLoading: " + url +
                            ", placement_id = " + getAdData().getPlacementId());
                    WebFullScreenView.this.triggerWebAction(view.getContext(), url);
                    if (getCallback() != null) {
                        getCallback().onAdClosed();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRenderProcessGone() {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Set before onLoaded, so navigations from this point on count as ad actions.
                adLoaded = true;
                callback.onLoaded();
                Logger.d("FullScreen.WebView", "Interstitial ad loaded.");
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                Logger.d("FullScreen.WebView", "WebViewClient onReceivedError " +
                        " placement_id = " + getAdData().getPlacementId() +
                        " errorCode : " + errorCode +
                        " failingUrl :  " + failingUrl);
                // Each error goes to onLoadFailed with its description and failing URL; adLoaded
                // is left as it is.
                callback.onLoadFailed(new AdError(1004, "onReceivedError : " + description +
                        " failingUrl :  " + failingUrl));
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        });
    }

    /**
     * MRAID is needed when the creative asks for it or when the config forces it for all ads.
     */
    public final boolean needsMraid(AdData adData) {
        return adData.getAdContent().isMraid() || AdConfig.isForceMraid();
    }

    /**
     * Show type 1 counts as a full page, which sizes both the foreground and the web view to
     * MATCH_PARENT.
     */
    public final boolean isFullPage(AdContent adInfo) {
        return adInfo.getShowType() == 1;
    }

    /**
     * Stays false until onPageFinished; shouldOverrideUrlLoading reads it to choose between
     * letting a navigation load and handling it as an ad action.
     */
    public boolean adLoaded = false;

    /**
     * Result of loadWebFullScreenAd: onLoaded when the page finishes, and onLoadFailed for an
     * empty tag, a failed container creation or a page error.
     */
    public interface LoadCallback {
        void onLoaded();

        void onLoadFailed(AdError error);
    }
}
