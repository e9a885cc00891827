package com.brivatix.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.ads.base.IStats;
import com.brivatix.core.DefaultCloudConfigImpl;

import sow.user.UserInfo;
import sow.service.AdManager;
import sow.core.BeylaIdHelperImpl;
import sow.core.SdkCore;
import sow.consent.ConsentManager;
import sow.common.HbParams;
import sow.common.SdkVersion;
import sow.common.UploadSettings;
import sow.location.LocationHelper;
import sow.log.Logger;
import sow.stats.Stats;

/**
 * SDK init entry & SDK Config
 */
public class SanAdSdk {
    public static String bidderToken;
    public static boolean isAutoAna = false;
    public static boolean isSIOn = false;

    public static void init(Context context) throws Exception {
        Logger.log("Init:context" + context);
        init(context, false);
    }

    public static void init(Context context, boolean isAuto) throws Exception {
        HbParams.initialize(context);
        SdkCore.init(context, new SanAdSettings.Builder()
                .setBeylaIdHelper(new BeylaIdHelperImpl())
                .setCloudConfigImpl(new DefaultCloudConfigImpl())
                .build(), isAuto);
    }

    public static void init(Context context, SanAdSettings sanAdSettings) throws Exception {
        SdkCore.init(context, sanAdSettings);
    }

    public static boolean hasInitialized() {
        return SdkCore.isInitialized();
    }

    public static boolean canCollectUserInfo() {
        if (!hasInitialized()) {
            return false;
        }
        return ConsentManager.canCollect();
    }

    public static void notifyConsentStatus(@NonNull Context context, boolean hasAccept) {
        HbParams.initialize(context);
        ConsentManager.setConsent(hasAccept);
    }

    public static void manualSetIsMediationMode(boolean isMediationMode) {
        SdkCore.setMediationMode(isMediationMode);
    }

    public static boolean isMediationMode() {
        return SdkCore.isMediationMode();
    }

    public static SanAdSettings.Builder getDefaultSanAdSettingsBuilder() {
        return new SanAdSettings.Builder().
                setBeylaIdHelper(new BeylaIdHelperImpl())
                .setCloudConfigImpl(new DefaultCloudConfigImpl());

    }

    public static int getSdkVerCode() {
        return SdkVersion.getVerCode();
    }

    public static String getSdkVerName() {
        return SdkVersion.getVerName();
    }

    public static long getFirstInitTime(@NonNull Context context) {
        return UserInfo.getFirstInitTime(context);
    }

    public static String getBidderToken() {
        return bidderToken;
    }

    public static void setBidderToken(String bidderToken) {
        SanAdSdk.bidderToken = bidderToken;
    }

    @Nullable
    public static IStats getSANStats() {
        return Stats.getStats();
    }

    public static void setUploadProtectSwitch(boolean isOpen) {
        UploadSettings.setUploadProtect(isOpen);
    }

    public static void setTestLocation(String countryCode) {
        LocationHelper.setCountry(countryCode);
    }

    public static void setTestLocation(double lat, double lng) {
        LocationHelper.setCoordinates(lat, lng);
    }

    public static void setIsPromotionUser(boolean isPromotionUser) {
        UserInfo.setPromotionUser(isPromotionUser);
    }

    public static void setSISwitch(boolean isSIOn) {
        SanAdSdk.isSIOn = isSIOn;
    }

    public static boolean isPromotionUser() {
        return UserInfo.isPromotionUser();
    }

    public static void setIsAutoAna(boolean isAutoAna) {
        SanAdSdk.isAutoAna = isAutoAna;
    }

    public static void doAdLoad(Context context, String placementId) {
        AdManager.loadAd(context, placementId);
    }

    public static void useExoPlayer(boolean value) {
        SdkCore.setUseExoPlayer(value);
    }
}
