/*
 * Names ad networks by string constants so callers compare and log a network with one shared
 * spelling.
 */
package com.brivatix.ads;

public interface AdNetwork {

    String MADS = "Mads";
    String ADMOB = "AdMob";
    String APPLOVIN = "AppLovin";
    String MOPUB = "MoPub";
    String MINTEGRAL = "MobVista";
    String UNITYADS = "UnityAds";
    String VUNGLE = "Vungle";
    String ADTIMING = "AdTiming";
    String PUBNATIVE = "PubNative";
    String FACEBOOK = "Facebook";
    String ADCOLONY = "AdColony";
    String FYBER = "Fyber";
    String PANGLE = "Pangle";
    String IRONSOURCE = "IronSource";
}
