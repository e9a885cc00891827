/*
 * Callback contract a banner adapter uses to report its outcome: the loaded view arrives through
 * onBannerLoaded, and a failure carries an AdError.
 */
package sow.listener;

import android.view.View;

import com.brivatix.ads.AdError;

/**
 * What a banner adapter reports: its creative view was put in the banner, it could not be, or it
 * was clicked.
 */
public interface BannerLoadListener {
    void onBannerLoaded(View view);

    void onBannerFailed(AdError error);

    void onBannerClicked();
}
