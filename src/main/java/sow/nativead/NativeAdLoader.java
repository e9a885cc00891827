/*
 * Forwards the base loader's completion callbacks to a single AdLoadListener and reports itself as
 * a native loader. Loaded data whose type AdTypeChecker flags as unsupported is turned into
 * UN_SUPPORT_TYPE_ERROR instead of being delivered.
 */
package sow.nativead;

import android.content.Context;

import com.brivatix.ads.AdInfo;

import sow.ad.AdTypeChecker;
import sow.loader.BaseAdLoader;
import sow.log.Logger;

public class NativeAdLoader extends BaseAdLoader {

    /**
     * Stays null until set, and every callback checks it, so results that arrive while no listener
     * is set are only logged.
     */
    public AdLoadListener listener;

    public NativeAdLoader(Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isNativeLoader() {
        return true;
    }

    @Override
    public void onLoaded() {
        Logger.log("Mads.NativeLoader", "#onAdLoaded");
        // Unsupported ad types are reported as a load error
        if (AdTypeChecker.isUnsupported(adData)) {
            if (listener != null) {
                listener.onAdLoadError(com.brivatix.ads.AdError.UN_SUPPORT_TYPE_ERROR);
            }
        } else {
            if (listener != null) {
                // adData is the field inherited from the base loader and is handed over as is.
                listener.onAdLoaded(adData);
            }
        }
    }

    @Override
    public void onLoadError(com.brivatix.ads.AdError adError) {
        Logger.log("Mads.NativeLoader", "#onAdLoadError:" + adError.getErrorMessage());
        if (listener != null) {
            listener.onAdLoadError(adError);
        }
    }

}
