/*
 * Queues a background preload request for a placement unless loading has been switched off.
 */
package sow.service;

import android.content.Context;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.UUID;

import sow.addata.AdLoadType;
import sow.loader.BaseAdLoader;
import sow.log.Logger;

/**
 * Loads a placement's Mads ads into the local store ahead of use. The service module may switch
 * this off; null restores the default (on).
 */
public class AdManager {
    /**
     * Three states: null and true both allow loading, and only false blocks it. volatile makes a
     * change on one thread visible to the others.
     */
    public static volatile Boolean enabled = null;

    public static void setEnabled(Boolean enable) {
        enabled = enable;
    }

    public static void loadAd(Context context, final String placementId) {
        // The check runs when loadAd is called, so switching off later does not stop a task
        // already queued.
        if (enabled != null && !enabled) {
            Logger.d("AdManager", "#loadAd disabled, pid = " + placementId);
            return;
        }
        TaskHelper.getInstance().run(new Task("AdManager.loadAd") {
            @Override
            public void execute() {
                // Each load gets a fresh random id.
                BaseAdLoader.requestAds(placementId, null, AdLoadType.PRELOAD, UUID.randomUUID().toString());
            }
        });
    }
}
