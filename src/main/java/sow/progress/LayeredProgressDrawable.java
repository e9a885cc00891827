/*
 * Builds the layer drawable that a ProgressBar looks up by platform ids, tagging the layers by
 * index, and gives typed access to the background and progress layers.
 */
package sow.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

import com.brivatix.R;

import sow.drawable.ThemeColors;

/**
 * A ProgressBar's progress drawable made of three layers: background, secondary progress and
 * progress, tinted with the theme's activated colour (the background at a third of its alpha).
 */
public class LayeredProgressDrawable<P extends Drawable, B extends Drawable> extends LayerDrawable {

    public LayeredProgressDrawable(@NonNull Drawable[] layers, @NonNull Context context) {
        // Layer order matters: index 0 is the background, 1 the secondary progress and 2 the
        // progress, so at least three layers are expected.
        super(layers);
        setId(0, android.R.id.background);
        setId(1, android.R.id.secondaryProgress);
        setId(2, android.R.id.progress);
        // Opaque black is used when the theme does not define the attribute.
        int color = ThemeColors.resolveColor(R.attr.colorControlActivated, 0xFF000000, context);
        for (Drawable layer : layers) {
            layer.setTint(color);
        }
        // This is set after the tint; 0x55 is 85 of 255, about a third of full alpha.
        layers[0].setAlpha(0x55);
    }

    @SuppressWarnings("unchecked")
    public B getBackgroundDrawable() {
        return (B) findDrawableByLayerId(android.R.id.background);
    }

    @SuppressWarnings("unchecked")
    public P getProgressDrawable() {
        return (P) findDrawableByLayerId(android.R.id.progress);
    }
}
