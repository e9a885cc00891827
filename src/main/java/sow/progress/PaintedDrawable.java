/*
 * Gives subclasses one fill paint: it is built on the first draw, and its alpha and color filter
 * are refreshed before every later draw call.
 */
package sow.progress;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PaintedDrawable extends BaseDrawable {

    @Nullable
    public Paint fillPaint;

    public abstract void onPreparePaint(@NonNull Paint paint);

    public abstract void onDrawWithPaint(@NonNull Canvas canvas, int width, int height, @NonNull Paint paint);

    @Override
    public final void onDraw(@NonNull Canvas canvas, int width, int height) {
        // onPreparePaint runs only once, when the paint is created; later draws keep its style
        // settings and only overwrite alpha and color filter.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(0xFF000000);
            onPreparePaint(fillPaint);
        }
        fillPaint.setAlpha(super.alpha);
        // Reapplied on every draw so alpha or tint changes take effect without rebuilding the
        // paint.
        fillPaint.setColorFilter(getEffectiveColorFilter());
        onDrawWithPaint(canvas, width, height, fillPaint);
    }
}
