/*
 * Singleton validator used first by AdEventChecker. Each failure sets a reason string on the event
 * and returns false.
 */
package sow.checker;

import android.text.TextUtils;

import sow.event.BaseEvent;

/**
 * An event is as expected when it names its placement and does not end before it starts; otherwise
 * the reason is set on the event.
 */
public class BaseEventChecker {
    private static final BaseEventChecker INSTANCE = new BaseEventChecker();

    public static BaseEventChecker getInstance() {
        return INSTANCE;
    }

    public boolean check(BaseEvent event) {
        if (TextUtils.isEmpty(event.placementId)) {
            event.setErrorReason("no pid");
            return false;
        }
        // A zero duration passes, and only a negative one fails: -20 gives "negative duration
        // -20". A null or empty placement id is checked first, so its reason wins when both are
        // wrong.
        if (event.duration < 0) {
            event.setErrorReason("negative duration " + event.duration);
            return false;
        }
        return true;
    }
}
