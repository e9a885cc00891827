/*
 * Runs an ad click that starts from a URL loaded in a web view through a reused AdExecutor, using
 * only a fallback handler and a config built from default options. onStart notifies click
 * listeners without any gate, sends the ad's built params to ClickReporter, and records the click
 * event. onResult reports the outcome under the action name "jstag" with the time elapsed since
 * onStart. onDeepLink reports success, or reports failure when the ad has a deep-link URL.
 */
package sow.action;

import android.content.Context;
import android.text.TextUtils;

import sow.ad.AdData;
import sow.event.ClickEvents;
import sow.listener.AdListeners;
import sow.log.Logger;
import sow.u.AdExecutor;
import sow.report.ClickReporter;
import sow.stats.Stats;

public class WebActionTrigger {

    public AdData ad;
    /**
     * Reused by every handleClick, which calls clear() before configuring it.
     */
    public AdExecutor executor = new AdExecutor();

    public WebActionTrigger(AdData ad) {
        this.ad = ad;
    }

    public static AdData getAd(WebActionTrigger trigger) {
        return trigger.ad;
    }

    /**
     * Installs only a fallback handler from create(-1); no click or primary handler is set, unlike
     * ActionTrigger.
     */
    public void handleClick(Context context, String url) {
        Logger.log("Mads.WebAT", "WebViewClient Send Ad Click url :  " + url);

        executor.clear();
        executor.setFallbackHandler(AdExecutor.create(-1));
        // Uses a config built from default options rather than AdExecutor.defaultConfig().
        ActionConfig config = new ActionConfig.Builder().setOptions(ActionOptions.defaultOptions()).build();
        executor.setConfig(config);

        // The clicked page URL becomes the ClickInfo click URL, alongside the ad's deep-link URL.
        ClickInfo clickInfo = createClickInfo(url);
        clickInfo.triggerType = TriggerType.NORMAL;
        executor.execute(context, clickInfo, new AdExecutor.Listener() {

            public long startTime = -1l;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                // Runs before ClickEvents.onClick, so listeners hear of the click and
                // ClickReporter receives the params at start, not after the result.
                notifyClick();
                ClickEvents.onClick(getAd());
            }

            @Override
            public void onResult(boolean validAction, boolean actionHandled, String url, int actionHandlerType) {

                Logger.log("Mads.WebAT", "execute result : " + validAction + "  result url : " + url + "actionHandlerType : " + actionHandlerType);

                // Uses -1 as the trigger type and the fixed action name "jstag"; the result URL is
                // only logged, not reported.
                Stats.reportActionResult(validAction ? 1 : 0,
                        ActionUtils.getActionType(actionHandlerType,
                                getAd().getLevel(),
                                -1), getAd(), "jstag", Math.abs(System.currentTimeMillis() - startTime));
            }

            @Override
            public void onDeepLink(boolean resultDeepLink, boolean actionHandled, String url) {

                Logger.log("Mads.WebAT", "onDeepLink result : " + resultDeepLink + "  result url : " + url);
                // Same rule as ActionTrigger: success is always reported, failure only for ads
                // with a non-empty deep-link URL.
                if (resultDeepLink) {
                    Stats.reportClickEvent(getAd().getAdFormat(), getAd().getPlacementId(), getAd().getLoaderClassName(),
                            getAd().getLoaderClassName(), getAd().getBid(), "adclick",
                            "success", "",
                            getAd().getExtraInfo() != null ? getAd().getExtraInfo().getValue() : "",
                            url);
                } else if (null != getAd() && !TextUtils.isEmpty(getAd().getDeepLinkUrl())) {
                    Stats.reportClickEvent(getAd().getAdFormat(), getAd().getPlacementId(), getAd().getLoaderClassName(),
                            getAd().getLoaderClassName(), getAd().getBid(), "adclick",
                            "fail", "deeplink false or no such app",
                            getAd().getExtraInfo() != null ? getAd().getExtraInfo().getValue() : "",
                            url);
                }
            }
        });

    }

    /**
     * Unlike ActionTrigger.notifyClick, this does not check shouldNotifyClick; it reports
     * ad.buildParams() rather than a result URL.
     */
    public void notifyClick() {
        AdListeners.notifyClicked(ad);
        ClickReporter.report(getAd(), getAd().buildParams());
    }

    public ClickInfo createClickInfo(String clickUrl) {
        // Argument order is ad, deep-link URL, click URL, ad level.
        return new ClickInfo(getAd(), getAd().getDeepLinkUrl(), clickUrl, getAd().getLevel());
    }

    public final AdData getAd() {
        return ad;
    }
}
