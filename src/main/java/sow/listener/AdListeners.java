/*
 * Dispatches the clicked ad's data through the singleton EventBus. adData is passed on as given,
 * null included.
 */
package sow.listener;

import sow.ad.AdData;
import sow.event.EventBus;

/**
 * Tells the SDK's parts that listen on the event bus (key "ad_clicked") of a click on an ad.
 */
public class AdListeners {
    public static void notifyClicked(AdData adData) {
        EventBus.getInstance().dispatch("ad_clicked", adData);
    }
}
