/*
 * Maps a key built from a network id and an ad format name to the fully qualified name of the ad
 * class that handles that pair. A static block fills the shared map once, when the class loads.
 * The Mads classes are given as class literals and each mediation class as a plain string.
 * register adds or replaces entries later, and findClassName looks one up. Keys are lowercased
 * both when stored and when looked up, so the network prefix matches regardless of case.
 */
package sow.an;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brivatix.mads.banner.MadsBannerAd;
import com.brivatix.mads.interstitial.MadsInterstitialAd;
import com.brivatix.mads.nativead.MadsNativeAd;
import com.brivatix.mads.rewarded.MadsRewardedAd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdClassRegistry {
    /**
     * Keys added through put are stored in lowercase by the override below. get is not overridden,
     * so code that reads the map directly must lowercase its key first, as findClassName does. A
     * later put with the same key, in any case, replaces the earlier class name.
     */
    public static final Map<String, String> CLASS_NAMES = new HashMap<String, String>() {
        @Nullable
        @Override
        public String put(String key, String value) {
            return super.put(key.toLowerCase(Locale.US), value);
        }
    };

    static {
        // Register the built-in Mads ad classes
        CLASS_NAMES.put("Mads" + com.brivatix.ads.AdFormat.BANNER.getName(), MadsBannerAd.class.getName());
        // Like the banner entry above, the Mads entries call put directly rather than register, so
        // they skip the empty-name check. Their class literals make these classes a compile-time
        // dependency, while the mediation entries below are only strings.
        CLASS_NAMES.put("Mads" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                MadsInterstitialAd.class.getName());
        CLASS_NAMES.put("Mads" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                MadsRewardedAd.class.getName());
        CLASS_NAMES.put("Mads" + com.brivatix.ads.AdFormat.NATIVE.getName(), MadsNativeAd.class.getName());

        // Each mediation key is the network name followed by the format name, and these network
        // names match the networkName strings in AdNetwork. Not every network registers every
        // format, and findClassName returns null for a pair with no entry.
        register("AdMob" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.AdMobBannerAd");
        register("AdMob" + com.brivatix.ads.AdFormat.NATIVE.getName(),
                "com.brivatix.mediation.loader.AdMobNativeAd");
        register("AdMob" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.AdMobInterstitialAd");
        register("AdMob" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.AdMobRewardedAd");
        register("AdMob" + com.brivatix.ads.AdFormat.REWARDED_INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.AdMobRewardedInterstitialAd");
        // The Mintegral classes are keyed under MobVista, which is the networkName that
        // AdNetwork.MINTEGRAL carries. A lookup must therefore use that prefix rather than
        // Mintegral.
        register("MobVista" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.MintegralBannerAd");
        register("MobVista" + com.brivatix.ads.AdFormat.NATIVE.getName(),
                "com.brivatix.mediation.loader.MintegralNativeAd");
        register("MobVista" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.MintegralInterstitialVideoAd");
        register("MobVista" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.MintegralRewardedAd");
        register("MoPub" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.MoPubBannerAd");
        register("MoPub" + com.brivatix.ads.AdFormat.NATIVE.getName(),
                "com.brivatix.mediation.loader.MoPubNativeAd");
        register("MoPub" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.MoPubInterstitialAd");
        register("MoPub" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.MoPubRewardedAd");
        register("Facebook" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.FacebookBannerAd");
        register("Facebook" + com.brivatix.ads.AdFormat.NATIVE.getName(),
                "com.brivatix.mediation.loader.FacebookNativeAd");
        register("Facebook" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.FacebookInterstitialAd");
        register("Facebook" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.FacebookRewardedAd");
        register("AdColony" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.AdColonyBannerAd");
        register("AdColony" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.AdColonyInterstitialAd");
        register("AdColony" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.AdColonyRewardedAd");
        register("AppLovin" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.AppLovinBannerAd");
        register("AppLovin" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.AppLovinInterstitialAd");
        register("AppLovin" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.AppLovinRewardedAd");
        register("Fyber" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.FyberBannerAd");
        register("Fyber" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.FyberInterstitialAd");
        register("Fyber" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.FyberRewardedAd");
        register("IronSource" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.IronSourceBannerAd");
        register("IronSource" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.IronSourceInterstitialAd");
        register("IronSource" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.IronSourceRewardedAd");
        register("Pangle" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.PangleBannerAd");
        register("Pangle" + com.brivatix.ads.AdFormat.NATIVE.getName(),
                "com.brivatix.mediation.loader.PangleNativeAd");
        register("Pangle" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.PangleInterstitialAd");
        register("Pangle" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.PangleRewardedAd");
        register("PubNative" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.PubNativeBannerAd");
        register("PubNative" + com.brivatix.ads.AdFormat.NATIVE.getName(),
                "com.brivatix.mediation.loader.PubNativeNativeAd");
        register("PubNative" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.PubNativeInterstitialAd");
        register("PubNative" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.PubNativeRewardedAd");
        register("UnityAds" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.UnityAdsBannerAd");
        register("UnityAds" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.UnityAdsInterstitialAd");
        register("UnityAds" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.UnityAdsRewardAd");
        register("Vungle" + com.brivatix.ads.AdFormat.BANNER.getName(),
                "com.brivatix.mediation.loader.VungleBannerAd");
        register("Vungle" + com.brivatix.ads.AdFormat.INTERSTITIAL.getName(),
                "com.brivatix.mediation.loader.VungleInterstitialAd");
        register("Vungle" + com.brivatix.ads.AdFormat.REWARDED_AD.getName(),
                "com.brivatix.mediation.loader.VungleRewardAd");
    }

    /**
     * Ignores the call when either argument is null or empty, so nothing is stored for it.
     * Otherwise the map's put lowercases the key and overwrites any existing entry, which lets a
     * caller replace a built-in class.
     */
    public static void register(String name, String clazzName) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(clazzName)) {
            return;
        }
        CLASS_NAMES.put(name, clazzName);
    }

    /**
     * Joins the network id and the format name and lowercases the result to match the stored keys.
     * So a call with ADMOB and an entry registered as AdMob plus the same format name resolve to
     * the same key. Returns null when no class is registered for the pair. A null networkId
     * becomes the text null inside the key, and a null adType throws NullPointerException.
     */
    public static String findClassName(String networkId, com.brivatix.ads.AdFormat adType) {
        String name = networkId + adType.getName();
        return CLASS_NAMES.get(name.toLowerCase(Locale.US));
    }
}
