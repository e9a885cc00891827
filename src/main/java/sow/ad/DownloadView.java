/*
 * Declares only the nested ProgressView contract; the outer interface has no methods of its own.
 */
package sow.ad;

import android.graphics.Canvas;

/**
 * Views that show an app's download.
 */
public interface DownloadView {

    /**
     * A download button: checks the app's state again, wires its taps and draws its label.
     */
    interface ProgressView {
        void refresh();

        void initListeners();

        void drawText(Canvas canvas);
    }
}
