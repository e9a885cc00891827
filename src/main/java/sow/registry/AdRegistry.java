/*
 * Keeps one shared map from each request to the ad ids registered for it.
 */
package sow.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.request.AdRequest;

/**
 * The ad ids the service module registered for each request.
 */
public class AdRegistry {
    private static final AdRegistry INSTANCE = new AdRegistry();

    /**
     * AdRequest declares no equals or hashCode, so requests match by identity; registering the
     * same request again replaces its list.
     */
    public final Map<AdRequest, List<String>> ads = new ConcurrentHashMap<>();

    public static AdRegistry getInstance() {
        return INSTANCE;
    }

    public void register(AdRequest req, List<String> adList) {
        // The list is copied, so later changes to the caller's list do not show here; a null
        // request or list throws.
        ads.put(req, new ArrayList<>(adList));
    }
}
