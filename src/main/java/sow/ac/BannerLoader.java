/*
 * The base loader fetches the ad and then calls onLoaded or onLoadError. onLoaded accepts only
 * image ads: it builds the AdView and hands it, with the ad, to the image banner adapter. The
 * adapter's callbacks become calls on the AdView listener, each passing the new view. setListener
 * must be called before loading, since every path calls the listener without a null check. destroy
 * releases the adapter and empties the view.
 */
package sow.ac;

import android.content.Context;
import android.view.View;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;
import com.brivatix.mads.banner.AdView;

import sow.addata.AdTypes;
import sow.banner.BaseBannerAdapter;
import sow.banner.SingleImageBannerAdapter;
import sow.listener.BannerLoadListener;
import sow.loader.BaseAdLoader;
import sow.log.Logger;

/**
 * Loads a Mads banner: the placement's ad, put in an {@link AdView} of the requested size by the
 * banner adapter (an image creative by {@link SingleImageBannerAdapter}); other creatives are not
 * supported as banners.
 */
public class BannerLoader extends BaseAdLoader {
    public AdSize size = AdSize.BANNER;
    public AdView.Listener listener;
    public AdView adView;
    /**
     * Set only once an image ad arrives, and null otherwise.
     */
    public BaseBannerAdapter adapter;
    public BannerLoadListener bannerListener;

    public BannerLoader(Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public void setListener(AdView.Listener listener) {
        this.listener = listener;
    }

    public sow.ad.AdData getData() {
        return adData;
    }

    @Override
    public void onLoaded() {
        if (!AdTypes.isImage(adData)) {
            onLoadError(AdError.UN_SUPPORT_TYPE_ERROR);
            return;
        }
        final AdView view = new AdView(context);
        view.setListener(listener);
        view.adData = adData;
        adapter = new SingleImageBannerAdapter();
        // Kept here: the adapter holds its listener only weakly.
        bannerListener = new BannerLoadListener() {
            @Override
            public void onBannerLoaded(View creative) {
                // adView stays null until the banner loads. An onLoadError before that passes
                // null, while the adapter's failure callback passes the new view.
                adView = view;
                listener.onAdLoaded(view);
            }

            @Override
            public void onBannerFailed(AdError error) {
                listener.onAdError(view, error);
            }

            @Override
            public void onBannerClicked() {
                listener.onClick(view);
            }
        };
        adapter.load(context, size, view, adData, bannerListener);
    }

    @Override
    public void onLoadError(AdError error) {
        Logger.d("Mads.BannerLoader", "#onLoadError " + error);
        listener.onAdError(adView, error);
    }

    /**
     * Can be called before anything has loaded, since both fields are checked. adView is cleared,
     * so a second call only releases the adapter again.
     */
    public void destroy() {
        if (adapter != null) {
            adapter.release();
        }
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
    }
}
