/*
 * Declares visibility thresholds for a view, impression recording, and a flag marking it recorded.
 */
package sow.u;

import android.view.View;

public interface ViewBinder {
    int getMinPercentageViewed();

    Integer getMinVisiblePx();

    int getMinTimeViewed();

    void recordImpression(View target);

    boolean isRecorded();

    void setRecorded();
}
