/*
 * An ad that implements this is prepared asynchronously: the caller passes local extras and learns
 * the outcome through onPrepared or an AdError.
 */
package sow.ad;

import com.brivatix.ads.AdError;

import java.util.Map;

/**
 * An ad that needs work (such as fetching its creative) before it can be shown.
 */
public interface PreparableAd {
    interface PrepareCallback {
        void onPrepared();

        void onPrepareFailed(AdError error);
    }

    void prepare(Map<String, String> localExtras, PrepareCallback callback);
}
