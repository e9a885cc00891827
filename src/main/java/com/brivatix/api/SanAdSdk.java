/*
 * Static entry point an app calls to start the SDK and change its settings. Most methods forward
 * to SdkInitializer, SettingsStore, UserInfo and other helpers. bidderToken, isAutoAna and isSIOn
 * are the exception: they are kept as public static fields on this class. Initialization goes
 * through one of two paths. init(context, isAuto) stores the application context and builds
 * default settings with NoOpBeylaIdHelper and DefaultCloudConfigImpl. init(context, settings)
 * passes caller-built settings straight to SdkInitializer.init.
 */
package com.brivatix.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.ads.base.IStats;
import com.brivatix.core.DefaultCloudConfigImpl;

import sow.user.UserInfo;
import sow.service.AdManager;
import sow.util.BeylaIdManager.NoOpBeylaIdHelper;
import sow.init.SdkInitializer;
import sow.cl.SettingsStore;
import sow.offerwall.AppContext;
import sow.common.AppInfo;
import sow.common.UploadSettings;
import sow.location.TestLocation;
import sow.log.Logger;
import sow.stats.Stats;

/**
 * SDK init entry & SDK Config
 */
public class SanAdSdk {
    /**
     * Read and written only through the getter and setter below, with no synchronization; it is
     * null until setBidderToken is called.
     */
    public static String bidderToken;
    public static boolean isAutoAna = false;
    public static boolean isSIOn = false;

    /**
     * Logs the context, then delegates with isAuto set to false.
     */
    public static void init(Context context) throws Exception {
        Logger.log("Init:context" + context);
        init(context, false);
    }

    public static void init(Context context, boolean isAuto) throws Exception {
        // Stores the application-wide context rather than the caller's, while the original context
        // still goes to initInternal.
        AppContext.set(context.getApplicationContext());
        SdkInitializer.initInternal(context, new SanAdSettings.Builder()
                .setBeylaIdHelper(new NoOpBeylaIdHelper())
                .setCloudConfigImpl(new DefaultCloudConfigImpl())
                .build(), isAuto);
    }

    /**
     * Unlike the other overloads, this one does not set AppContext and calls SdkInitializer.init
     * rather than initInternal; every dependency comes from the caller, for example from
     * getDefaultSanAdSettingsBuilder.
     */
    public static void init(Context context, SanAdSettings sanAdSettings) throws Exception {
        SdkInitializer.init(context, sanAdSettings);
    }

    public static boolean hasInitialized() {
        return SdkInitializer.isInitialized();
    }

    public static boolean canCollectUserInfo() {
        // Before initialization this returns false whatever consent was stored.
        if (!hasInitialized()) {
            return false;
        }
        return SettingsStore.getGdprConsent(true);
    }

    /**
     * Sets AppContext itself, so consent can be recorded before init has run.
     */
    public static void notifyConsentStatus(@NonNull Context context, boolean hasAccept) {
        AppContext.set(context.getApplicationContext());
        SettingsStore.setGdprConsent(hasAccept);
    }

    public static void manualSetIsMediationMode(boolean isMediationMode) {
        SdkInitializer.setMediationMode(isMediationMode);
    }

    public static boolean isMediationMode() {
        return SdkInitializer.isMediationMode();
    }

    /**
     * Holds the same defaults that init(context, isAuto) builds, but returned unbuilt so the
     * caller can add a stats injection before passing build() to init(context, settings).
     */
    public static SanAdSettings.Builder getDefaultSanAdSettingsBuilder() {
        return new SanAdSettings.Builder().
                setBeylaIdHelper(new NoOpBeylaIdHelper())
                .setCloudConfigImpl(new DefaultCloudConfigImpl());

    }

    public static int getSdkVerCode() {
        return AppInfo.getSdkVersionCode();
    }

    public static String getSdkVerName() {
        return AppInfo.getSdkVersion();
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
        TestLocation.setTestLocation(countryCode);
    }

    public static void setTestLocation(double lat, double lng) {
        TestLocation.setTestLocation(lat, lng);
    }

    public static void setIsPromotionUser(boolean isPromotionUser) {
        UserInfo.setPromotionUser(isPromotionUser);
    }

    /**
     * Only stored in the static field; nothing in this class reads it.
     */
    public static void setSISwitch(boolean isSIOn) {
        SanAdSdk.isSIOn = isSIOn;
    }

    public static boolean isPromotionUser() {
        return UserInfo.isPromotionUser();
    }

    public static void setIsAutoAna(boolean isAutoAna) {
        SanAdSdk.isAutoAna = isAutoAna;
    }

    /**
     * Forwards directly, with no check that the SDK has been initialized.
     */
    public static void doAdLoad(Context context, String placementId) {
        AdManager.loadAd(context, placementId);
    }

    public static void useExoPlayer(boolean value) {
        SdkInitializer.setUseExoPlayer(value);
    }
}
