/*
 * Base for drawables that draw in local coordinates. draw moves the canvas origin to the top left
 * of the bounds and hands the size to onDraw. The setters only store alpha, colour filter and tint
 * and then invalidate, and subclasses read these in onDraw, with getEffectiveColorFilter choosing
 * the filter.
 */
package sow.progress;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Drawable base: keeps alpha, colour filter and tint, and draws its content in its bounds with the
 * origin at their top left.
 */
public abstract class BaseDrawable extends Drawable {
    /**
     * Starts fully opaque; Drawable alpha runs from 0 to 255.
     */
    public int alpha = 0xFF;
    @Nullable
    public ColorFilter colorFilter;
    @Nullable
    public PorterDuffColorFilter tintFilter;

    public abstract void onDraw(@NonNull Canvas canvas, int width, int height);

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds skip onDraw entirely, so subclasses never see a zero width or height.
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        // Restoring to this count undoes the translation, which leaves the caller's canvas as it
        // was. Example: bounds (10, 20, 110, 70) translate by 10, 20 and call onDraw with 100 by
        // 50.
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        onDraw(canvas, bounds.width(), bounds.height());
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        // A redraw is requested only when the value changes.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        // The tint colour is resolved once, against the state at the time of this call. SRC_IN
        // keeps the content's alpha and replaces its colour.
        tintFilter = tint == null ? null
                : new PorterDuffColorFilter(tint.getColorForState(getState(), tint.getDefaultColor()), PorterDuff.Mode.SRC_IN);
        invalidateSelf();
    }

    /**
     * The colour filter set on the drawable wins over its tint.
     */
    @Nullable
    public ColorFilter getEffectiveColorFilter() {
        return colorFilter != null ? colorFilter : tintFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
