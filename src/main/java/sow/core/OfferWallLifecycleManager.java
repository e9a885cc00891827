package sow.core;

import sow.monitor.InitRecorder;

/**
 * Records that the host made the offerwall's page fragment.
 */
public class OfferWallLifecycleManager {
    public static void onOfferWallInit() {
        InitRecorder.getInstance().record("offerwall_fragment", true);
    }
}
