/*
 * Wraps the ad SDK in static calls. The layer and common configs are read and written through the
 * shared ConfigManager, using AppContext.get() for writes, so the app context must be set first.
 * Adapter facts come from the AdNetwork enum, matched by name without regard to case. loadAd
 * builds a new AdInfo for each call and hands the load to the SDK's task runner.
 */
package sow.ai;

import android.content.Context;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.AdSourceHelper;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.SANBaseAd;
import com.brivatix.ads.core.AdNetworkModeLoaderManager;
import com.brivatix.ads.core.ConfigManager;

import java.util.Map;
import java.util.UUID;

import sow.an.AdNetwork;
import sow.offerwall.AppContext;

/**
 * The test suite's view of the SDK: the stored layer and common config, the adapters' keys,
 * support and versions, and loading one network's ad outside any placement waterfall.
 */
public class AdManager {

    public static String getLayerConfig() {
        return ConfigManager.getInstance().getStringConfig(ConfigManager.LAYER_CONFIG);
    }

    public static void updateLayerConfig(String config) {
        ConfigManager.getInstance().setConfig(AppContext.get(), ConfigManager.LAYER_CONFIG, config);
    }

    public static String getCommonConfig() {
        return ConfigManager.getInstance().getStringConfig(ConfigManager.COMMON_CONFIG);
    }

    /**
     * Stores the whole config and each of its top-level entries, as a config sync does.
     */
    public static void updateCommonConfig(String config) {
        Context context = AppContext.get();
        ConfigManager manager = ConfigManager.getInstance();
        // The whole string is stored first. Each top-level key is then written under its own name,
        // so readers of single keys see the same values as the full config.
        manager.setConfig(context, ConfigManager.COMMON_CONFIG, config);
        for (Map.Entry<String, String> entry : manager.parseJsonToMap(config).entrySet()) {
            manager.setConfig(context, entry.getKey(), entry.getValue());
        }
    }

    public static String getAdNetworkKey(Context context, String adn) {
        return AdSourceHelper.getAdSourceKey(context, adn);
    }

    public static boolean isSupported(String adn) {
        AdNetwork network = find(adn);
        return network != null && network.isSupport;
    }

    public static String getAdapterVersion(String adn) {
        AdNetwork network = find(adn);
        return network == null ? "" : network.networkVersion;
    }

    public static void init() {
        AdSourceHelper.initialize(AppContext.get());
    }

    /**
     * Loads one ad of the network's loader for the spot; the listener hears the result, or
     * UN_SUPPORT_TYPE_ERROR when no loader serves the network and format.
     */
    public static void loadAd(Context context, String adn, String pid, String spotId, AdFormat format,
                              AdSize size, IAdListener.AdLoadInnerListener listener) {
        // A new random UUID is made on each call, so repeated loads of the same pid and spot never
        // pass the same value.
        final AdInfo adInfo = new AdInfo(pid, spotId, UUID.randomUUID().toString());
        adInfo.setNetworkId(adn);
        adInfo.setAdSize(size);
        // A null class name means there is no loader class for this network and format, and the
        // loader manager is then never built.
        String className = adInfo.getLoaderClassName(format);
        final SANBaseAd loader = className == null ? null
                : new AdNetworkModeLoaderManager(context, pid).createMediationLoader(context, className, spotId);
        if (loader == null) {
            // This error reaches the listener synchronously, on the caller's thread, before any
            // task is queued.
            listener.onAdLoadError(AdError.UN_SUPPORT_TYPE_ERROR);
            return;
        }
        // The listener is attached before the load is queued, so no result can arrive without it.
        loader.setAdLoadListener(listener);
        // The load runs on the SDK's task runner, so loadAd returns before any result arrives.
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                loader.load(adInfo);
            }
        });
    }

    /**
     * Matching ignores case and returns the first match in enum order. An unknown or null name
     * gives null, which isSupported turns into false and getAdapterVersion into "".
     */
    public static AdNetwork find(String adn) {
        for (AdNetwork network : AdNetwork.values()) {
            if (network.networkName.equalsIgnoreCase(adn)) {
                return network;
            }
        }
        return null;
    }
}
