/*
 * Singleton validator for one layer of an ad event. The first failing rule sets the layer's reason
 * and returns false.
 */
package sow.checker;

import sow.event.AdEvent;

/**
 * A layer that has ended must not end before it started, nor start before its ad.
 */
public class LayerChecker {
    private static final LayerChecker INSTANCE = new LayerChecker();

    public static LayerChecker getInstance() {
        return INSTANCE;
    }

    public boolean check(AdEvent.Layer layer) {
        // Duration is judged only once endTime is positive, so a layer that has not ended passes
        // even with a negative duration.
        if (layer.endTime > 0 && layer.duration < 0) {
            layer.setErrorReason("negative duration " + layer.duration);
            return false;
        }
        // A negative delayDuration always fails, whether or not the layer has ended.
        if (layer.delayDuration < 0) {
            layer.setErrorReason("starts before the ad");
            return false;
        }
        return true;
    }
}
