/*
 * Combines several drawables into one that draws only the layer at currentIndex. Bounds, alpha,
 * colour filter and tint are pushed to every layer, so switching layers keeps the same look. As
 * the callback of each layer, it relays their invalidate and schedule requests to its own host,
 * which lets animated layers keep running.
 */
package sow.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows one of its layers at a time (the first until another is selected); all layers share its
 * bounds, alpha, filter and tint.
 */
public class LayerSwitchDrawable extends Drawable implements Drawable.Callback {
    public final Drawable[] layers;
    public int currentIndex;

    public LayerSwitchDrawable(@NonNull Drawable[] layers) {
        // The array is kept as passed, not copied.
        this.layers = layers;
        for (Drawable layer : layers) {
            // Registering as each layer's callback lets any layer's invalidation reach this
            // drawable.
            layer.setCallback(this);
        }
    }

    public void setCurrentIndex(int index) {
        // Setting the same index does nothing and asks for no redraw; index must lie between 0 and
        // layers.length - 1, since getCurrent indexes the array with it.
        if (currentIndex != index) {
            currentIndex = index;
            invalidateSelf();
        }
    }

    @NonNull
    @Override
    public Drawable getCurrent() {
        // Because getCurrent is overridden, callers and the size methods see the selected layer
        // rather than this wrapper.
        return layers[currentIndex];
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        getCurrent().draw(canvas);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        // Every layer gets the bounds, not just the current one, so a switch shows the new layer
        // already sized.
        for (Drawable layer : layers) {
            layer.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable layer : layers) {
            layer.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        for (Drawable layer : layers) {
            layer.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setTint(int tint) {
        for (Drawable layer : layers) {
            layer.setTint(tint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size follows the selected layer, so switching between layers of different
        // sizes changes what this reports.
        return getCurrent().getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getCurrent().getIntrinsicHeight();
    }

    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, whatever the layers' own opacity.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Any layer's invalidation redraws this drawable, even when it comes from a layer that is
        // not showing.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        // Schedule requests are forwarded unchanged, so a layer's animation frames run through
        // this drawable's own callback.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
