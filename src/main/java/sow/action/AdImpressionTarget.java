/*
 * Gives an impression tracker the visibility thresholds, reading the percentage and the time from
 * ImpressionConfig on every call, so a config change applies to later checks. When the tracker
 * calls recordImpression, the show is reported first and the listener runs after. The recorded
 * flag is kept separately and is read through isRecorded.
 */
package sow.action;

import android.view.View;

import sow.ad.AdData;
import sow.bg.ImpressionConfig;
import sow.u.ViewBinder;

/**
 * The impression of an ad's view for ImpressionTracker: once the view has been visible for the
 * cloud config's minimum time and area, the ad's show is reported (show trackers, stats, show
 * count) and the listener, if any, is told.
 */
public class AdImpressionTarget implements ViewBinder {
    public final AdData adData;
    public final Runnable listener;
    /**
     * recordImpression never sets this itself; it turns true only through setRecorded and nothing
     * here sets it back.
     */
    public boolean recorded;

    public AdImpressionTarget(AdData adData, Runnable listener) {
        this.adData = adData;
        this.listener = listener;
    }

    @Override
    public int getMinPercentageViewed() {
        return ImpressionConfig.getMinPercent();
    }

    /** No pixel minimum: the area percentage decides. */
    @Override
    public Integer getMinVisiblePx() {
        return null;
    }

    @Override
    public int getMinTimeViewed() {
        return ImpressionConfig.getMinTime();
    }

    @Override
    public void recordImpression(View target) {
        ImpressionUtils.reportShow(adData);
        // The listener is optional; a null one is skipped.
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public boolean isRecorded() {
        return recorded;
    }

    @Override
    public void setRecorded() {
        recorded = true;
    }
}
