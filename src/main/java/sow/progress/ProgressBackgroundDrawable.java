/*
 * Draws a single circle with the given paint, centred on the canvas origin, with a radius of half
 * the width of BOUNDS_SMALL.
 */
package sow.progress;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * The full ring under a circular progress arc.
 */
public class ProgressBackgroundDrawable extends ScaledDrawable {

    @Override
    public void drawContent(@NonNull Canvas canvas, @NonNull Paint paint) {
        canvas.drawCircle(0, 0, BOUNDS_SMALL.width() / 2, paint);
    }
}
