/*
 * Base for stroked circular drawings in a coordinate space centered on the origin. The canvas is
 * scaled so a 48 or 42 unit square fills the bounds, then shifted so unit 0 sits at the center.
 * Subclasses draw in those units through drawContent, and drawArc draws on a circle of radius 19.
 */
package sow.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public abstract class ScaledDrawable extends IntrinsicSizeDrawable {

    public static final RectF BOUNDS_LARGE = new RectF(-21f, -21f, 21f, 21f);
    public static final RectF BOUNDS_FULL = new RectF(-24f, -24f, 24f, 24f);
    /**
     * With the 4 unit stroke set below, an arc on this radius reaches 21 units, which is exactly
     * the edge of BOUNDS_LARGE.
     */
    public static final RectF BOUNDS_SMALL = new RectF(-19f, -19f, 19f, 19f);

    public abstract void drawContent(@NonNull Canvas canvas, @NonNull Paint paint);

    @Override
    public void onPreparePaint(@NonNull Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    public void onDrawWithPaint(@NonNull Canvas canvas, int width, int height, @NonNull Paint paint) {
        if (super.fullBounds) {
            final RectF bounds = BOUNDS_FULL;
            // Because the scale comes first, the translate is in viewport units: for width 96 the
            // scale is 2, and the 24 unit shift moves the origin 48 px, to the center.
            canvas.scale(width / bounds.width(), height / bounds.height());
            canvas.translate(bounds.width() / 2, bounds.height() / 2);
        } else {
            final RectF bounds = BOUNDS_LARGE;
            canvas.scale(width / bounds.width(), height / bounds.height());
            canvas.translate(bounds.width() / 2, bounds.height() / 2);
        }
        drawContent(canvas, paint);
    }

    /**
     * Draws small rotated arc.
     *
     * @param canvas arc is drawn on this canvas.
     * @param paint  painter.
     * @param offset rotation in degrees.
     * @param sweep  sweep angle in degrees.
     */
    public void drawArc(@NonNull Canvas canvas, @NonNull Paint paint, float offset, float sweep) {
        // Subtracting 90 moves angle zero from the canvas's three o'clock position to twelve
        // o'clock, so an offset of 0 starts at the top.
        canvas.drawArc(BOUNDS_SMALL, offset + -90, sweep, false, paint);
    }
}
