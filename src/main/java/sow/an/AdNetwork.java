/*
 * Lists the mediation networks. For each it holds a display name, the name of a helper class, the
 * name of a class from that network's SDK, and two flags about initialization.
 */
package sow.an;

public enum AdNetwork {

    ADCOLONY("AdColony", "com.brivatix.mediation.helper.AdColonyHelper",
            "com.adcolony.sdk.AdColony"),

    ADMOB("AdMob", "com.brivatix.mediation.helper.AdMobHelper",
            "com.google.android.gms.ads.MobileAds", true, false),

    APPLOVIN("AppLovin", "com.brivatix.mediation.helper.AppLovinHelper",
            "com.applovin.sdk.AppLovinSdk"),

    FACEBOOK("Facebook", "com.brivatix.mediation.helper.FacebookHelper",
            "com.facebook.ads.AudienceNetworkAds", false, true),

    FYBER("Fyber", "com.brivatix.mediation.helper.FyberHelper",
            "com.fyber.inneractive.sdk.external.InneractiveAdManager"),

    IRONSOURCE("IronSource", "com.brivatix.mediation.helper.IronSourceHelper",
            "com.ironsource.mediationsdk.IronSource", true, false),

    /**
     * MobVista is the prefix that AdClassRegistry uses for the Mintegral loader classes.
     */
    MINTEGRAL("MobVista", "com.brivatix.mediation.helper.MintegralHelper",
            "com.mbridge.msdk.MBridgeSDK"),

    MOPUB("MoPub", "com.brivatix.mediation.helper.MoPubHelper",
            "com.mopub.common.MoPub", true, false),

    PANGLE("Pangle", "com.brivatix.mediation.helper.PangleHelper",
            "com.bytedance.sdk.openadsdk.TTAdSdk"),

    PUBNATIVE("PubNative", "com.brivatix.mediation.helper.PubNativeHelper",
            "net.pubnative.lite.sdk.HyBid"),

    UNITYADS("UnityAds", "com.brivatix.mediation.helper.UnityAdsHelper",
            "com.unity3d.ads.UnityAds"),

    VUNGLE("Vungle", "com.brivatix.mediation.helper.VungleHelper",
            "com.vungle.warren.Vungle");

    public String networkName;
    public String initHelperClazz;
    public String necessaryClazzName;
    /**
     * isSupport and networkVersion are not set by either constructor. They are public and
     * non-final, and each enum constant is a single shared object, so any assignment made
     * elsewhere is seen by every user of that constant.
     */
    public boolean isSupport = false;
    public String networkVersion = "";
    public boolean needInitInActivity;
    public boolean needAzFromGp;

    /**
     * This constructor leaves needInitInActivity and needAzFromGp false. Among the constants, only
     * ADMOB, IRONSOURCE and MOPUB set needInitInActivity, and only FACEBOOK sets needAzFromGp.
     */
    AdNetwork(String networkName, String initHelperClazz, String necessaryClazzName) {
        this.networkName = networkName;
        this.initHelperClazz = initHelperClazz;
        this.necessaryClazzName = necessaryClazzName;
    }

    AdNetwork(String networkName, String initHelperClazz, String necessaryClazzName,
              boolean needInitInActivity, boolean needAzFromGp) {
        this.networkName = networkName;
        this.initHelperClazz = initHelperClazz;
        this.necessaryClazzName = necessaryClazzName;
        this.needInitInActivity = needInitInActivity;
        this.needAzFromGp = needAzFromGp;
    }
}
