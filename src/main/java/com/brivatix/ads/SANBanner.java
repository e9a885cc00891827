/*
 * Banner ad that hands its loaded ad to a BannerViewController and reloads it on a timer while the
 * view is on screen. The controller's window-status listener calls scheduleAutoRefresh when the
 * banner becomes visible and stopAutoRefresh when it hides. The delayed message reaches
 * AutoRefreshHandler, which checks on-screen visibility and starts a refresh load.
 * getInnerLoadListener picks one of two cached listeners: the default one forwards results to the
 * client's adLoadListener, while the refresh one reloads the new wrapper into the controller and
 * schedules the next refresh after success or error alike.
 */
package com.brivatix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.BannerAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IBannerAd;
import com.brivatix.ads.core.SANAd;
import com.brivatix.mads.banner.BannerViewController;

import java.lang.ref.WeakReference;
import java.util.Map;

import sow.offerwall.AppContext;
import sow.manager.CloudConfig;
import sow.log.Logger;

/**
 * Banner ad shown through a {@link com.brivatix.mads.banner.BannerViewController},
 * with optional auto refresh while the banner is visible.
 */
public class SANBanner extends SANAd implements IBannerAd {

  /**
   * Posts only message what 0, and removes pending ones before each post, so at most one refresh
   * is waiting at a time.
   */
  public final Handler mRefreshHandler;
  public IAdListener.AdLoadInnerListener mDefaultInnerListener;
  /**
   * Both listeners are created on first need and reused, so repeated loads in one mode get the
   * same instance.
   */
  public IAdListener.AdLoadInnerListener mRefreshInnerListener;
  public final BannerViewController mBannerView;

  /**
   * Constructs a SANBanner with the context and the placement id.
   *
   * @param context Context
   * @param placementId The placement id
   */
  public SANBanner(Context context, String placementId) {
    this(context, placementId, null);
  }

  /**
   * Constructs a SANBanner with the context, the placement id and the
   * local extras.
   *
   * @param context Context
   * @param placementId The placement id
   * @param localExtras The local extras
   */
  public SANBanner(Context context, String placementId, Map<String, String> localExtras) {
    super(context, placementId, localExtras);
    // Default size; setAdSize may change it, and getAdFormat reads it into the reported format.
    adSize = AdSize.BANNER;

    mRefreshHandler = new AutoRefreshHandler(this);
    mBannerView = new BannerViewController(context);
    mBannerView.setBannerWindowStatusListener(new BannerViewController.BannerWindowStatusListener() {
      @Override
      public void onVisibility() {
        Logger.d("SANBanner", "#onVisibility");
        onBannerVisible(SANBanner.this);
      }

      @Override
      public void onInvisible() {
        Logger.d("SANBanner", "#onInvisible");
        onBannerInvisible(SANBanner.this);
      }
    });
  }

  /**
   * Gets the ad view in the banner interface.
   *
   * @return The ad view in the banner interface.
   */
  @Override
  public View getAdView() {
    // Binds a wrapper only when the controller is empty or bound to another placement. Otherwise
    // the current view is returned as it is, and it is returned unbound if no ready
    // BannerAdWrapper exists.
    if (!mBannerView.hasAd() || !mBannerView.isBoundTo(placementId)) {
      final AdWrapper adWrapper = getAdWrapper();
      if (adWrapper instanceof BannerAdWrapper && adWrapper.isAdReady()) {
        mBannerView.setAdActionListener(getInnerActionListener());
        mBannerView.setBannerAdWrapper((BannerAdWrapper) adWrapper);
      }
    }
    return mBannerView;
  }

  public static IAdListener.AdLoadListener getListenerForLoaded(SANBanner sanBanner) {
    return sanBanner.adLoadListener;
  }

  public static IAdListener.AdLoadListener getListenerToNotifyLoaded(SANBanner sanBanner) {
    return sanBanner.adLoadListener;
  }

  public static IAdListener.AdLoadListener getListenerForError(SANBanner sanBanner) {
    return sanBanner.adLoadListener;
  }

  public static IAdListener.AdLoadListener getListenerToNotifyError(SANBanner sanBanner) {
    return sanBanner.adLoadListener;
  }

  public static BannerViewController getBannerViewController(SANBanner sanBanner) {
    return sanBanner.mBannerView;
  }

  /**
   * Static entry points called from the anonymous listeners and the handler, which may outlive the
   * banner only through a weak reference.
   */
  public static void onBannerVisible(SANBanner sanBanner) {
    sanBanner.scheduleAutoRefresh();
  }

  public static void onBannerInvisible(SANBanner sanBanner) {
    sanBanner.stopAutoRefresh();
  }

  @Override
  public IAdListener.AdLoadInnerListener getInnerLoadListener(final boolean autoRefresh) {
    SANBanner banner = this;
    // Each listener is created only while its field is null; later calls with the same flag reuse
    // it.
    if (!autoRefresh && mDefaultInnerListener == null) {
      mDefaultInnerListener = new IAdListener.AdLoadInnerListener() {

        @Override
        public void onAdLoaded(AdWrapper adWrapper) {
          // Every listener accessor returns adLoadListener, so a null client listener means the
          // result is dropped.
          if (getListenerForLoaded(banner) != null) {
            getListenerToNotifyLoaded(banner).onAdLoaded(banner);
          }
        }

        @Override
        public void onAdLoadError(AdError adError) {
          if (getListenerForError(banner) != null) {
            getListenerToNotifyError(banner).onAdLoadError(adError);
          }
        }
      };
    }

    if (autoRefresh && mRefreshInnerListener == null) {
      mRefreshInnerListener = new IAdListener.AdLoadInnerListener() {

        @Override
        public void onAdLoaded(AdWrapper adWrapper) {
          // A wrapper that is not a banner is not loaded into the view, but the next refresh is
          // still scheduled below.
          if (adWrapper instanceof BannerAdWrapper) {
            // 同为 Banner 刷新广告，将 adWrapper 重新装载入 mBannerView
            BannerAdWrapper bannerAdWrapper = (BannerAdWrapper) adWrapper;
            getBannerViewController(banner).reloadAdWrapper(bannerAdWrapper);
          }
          // Rescheduling here chains refreshes: each refresh load, on success or failure, queues
          // the next one while the config flag stays on.
          onBannerVisible(banner);
        }

        @Override
        public void onAdLoadError(AdError adError) {
          onBannerVisible(banner);
        }
      };
    }

    // The chosen listener is also stored in innerLoadListener, so that field reflects the mode of
    // the latest call.
    innerLoadListener = autoRefresh ? mRefreshInnerListener : mDefaultInnerListener;
    return innerLoadListener;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  @Override
  public AdSize getAdSize() {
    return adSize;
  }

  @Override
  public AdFormat getAdFormat() {
    return AdFormat.BANNER.setAdSize(adSize);
  }

  public static void requestAd(SANBanner sanBanner, boolean isAutoRefresh) {
    sanBanner.doStartLoad(isAutoRefresh);
  }

  public static class AutoRefreshHandler extends Handler {
    /**
     * Weak so that a pending delayed message does not keep the banner alive; a collected banner
     * turns the message into a no-op.
     */
    public WeakReference<SANBanner> bannerRef;

    public AutoRefreshHandler(SANBanner banner) {
      bannerRef = new WeakReference<>(banner);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);

      if (bannerRef == null || bannerRef.get() == null) {
        return;
      }

      SANBanner banner = bannerRef.get();
      BannerViewController bannerViewController = getBannerViewController(banner);
      // Visibility is checked again when the timer fires; if the view is off screen, all refreshes
      // stop instead of loading, and the next onVisibility restarts them.
      if (!isViewVisibleOnScreen(bannerViewController)) {
        Logger.d("SANBanner", "AutoRefreshHandler#handleMessage banner invisible, stop refresh");
        onBannerInvisible(banner);
        return;
      }
      Logger.d("SANBanner", "AutoRefreshHandler#handleMessage reload");
      // Passes true so the load is requested as an auto refresh rather than a client load.
      requestAd(banner, true);
    }

    /**
     * 判断广告是否显示在屏幕中
     *
     * @param view 广告 view
     * @return {@code true} 展示在屏幕中
     */
    public final boolean isViewVisibleOnScreen(View view) {
      // isShown is false unless the view and all its ancestors are visible and attached to a
      // window.
      if (view == null || !view.isShown()) {
        return false;
      }
      Rect globalRect = new Rect();
      boolean selfVisibleGlobal = view.getGlobalVisibleRect(globalRect);
      // Compares against the full display size. Example: a visible rect (0,1800,1080,1968) on a
      // 1080x2340 display intersects the screen rect, so the banner counts as shown.
      int widthScreen = Resources.getSystem().getDisplayMetrics().widthPixels;
      int heightScreen = Resources.getSystem().getDisplayMetrics().heightPixels;
      Rect screenRect = new Rect(0, 0, widthScreen, heightScreen);
      return selfVisibleGlobal && Rect.intersects(globalRect, screenRect);
    }
  }

  public final void scheduleAutoRefresh() {
    boolean bannerRefreshOn = CloudConfig.getBoolean(
        AppContext.get(),
        "banner_refresh_on", false);
    // With the config flag off nothing is posted, which also ends any refresh chain.
    if (!bannerRefreshOn) {
      return;
    }

    // 30-second interval used when the config has no banner_refresh_interval.
    long defInterval = 30000L;
    long refreshInterval = CloudConfig.getLong(
        AppContext.get(),
        "banner_refresh_interval", defInterval);

    Logger.d("SANBanner", "#triggerAutoRefresh refreshInterval = " + refreshInterval);

    // Clearing pending messages first makes repeated visibility callbacks restart the timer rather
    // than stack several refreshes.
    mRefreshHandler.removeMessages(0);
    mRefreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
  }

  public final void stopAutoRefresh() {
    Logger.d("SANBanner", "#stopAutoRefresh");
    // A null token clears every pending message and callback on this handler.
    mRefreshHandler.removeCallbacksAndMessages(null);
  }
}
