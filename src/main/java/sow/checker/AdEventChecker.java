/*
 * Runs its checks in order and stops at the first failure, recording the reason on the event. Base
 * fields are checked first, then that an event with status 1 has a lineName, then each layer's
 * isExpected.
 */
package sow.checker;

import android.text.TextUtils;

import sow.event.AdEvent;

/**
 * An ad event passes the base checks, names its winner when it succeeded (status 1), and every
 * layer of it passes its own check.
 */
public class AdEventChecker {
    private static final AdEventChecker INSTANCE = new AdEventChecker();

    public static AdEventChecker getInstance() {
        return INSTANCE;
    }

    public boolean check(AdEvent event) {
        if (!BaseEventChecker.getInstance().check(event)) {
            return false;
        }
        if (event.status == 1 && TextUtils.isEmpty(event.lineName)) {
            event.setErrorReason("no winner");
            return false;
        }
        // A null layer list passes. Layers are checked in list order, and the first failing one
        // builds the event's reason from its platform, lineId and own reason: platform "p", lineId
        // 3 and reason "r" give "layer p_3 r".
        if (event.layers != null) {
            for (AdEvent.Layer layer : event.layers) {
                if (!layer.isExpected()) {
                    event.setErrorReason("layer " + layer.platform + "_" + layer.lineId + " " + layer.errorReason);
                    return false;
                }
            }
        }
        return true;
    }
}
