/*
 * Draws an indeterminate arc whose angle comes from one repeating linear animator. Each frame
 * stores the animated fraction and invalidates the drawable, and onDrawWithPaint turns that
 * fraction into the arc's start angle and, for style 1, its sweep.
 */
package com.brivatix.offerwall.ui.widget.materialprogressbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import sow.progress.AnimatorDrawable;
import sow.progress.IndeterminateCapable;
import sow.progress.ScaledDrawable;

/**
 * Indeterminate circular spinner: an arc that turns once every 1333 ms and, in style 1, also
 * grows and shrinks as it turns.
 */
public class SpinnerDrawable extends AnimatorDrawable implements IndeterminateCapable {
    public final int style;
    public float fraction;

    public SpinnerDrawable(@NonNull Context context, int style) {
        super(context);
        this.style = style;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1333);
        // Repeats forever with a linear interpolator, so the turn speed is constant and the loop
        // restarts without a pause.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animators = new Animator[]{animator};
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        if (indeterminate) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void onPreparePaint(@NonNull Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    public void onDrawWithPaint(@NonNull Canvas canvas, int width, int height, @NonNull Paint paint) {
        // Maps the BOUNDS_LARGE space onto the drawable's size and moves the origin to its middle;
        // the arc rect BOUNDS_SMALL is then placed relative to that point.
        canvas.scale(width / ScaledDrawable.BOUNDS_LARGE.width(), height / ScaledDrawable.BOUNDS_LARGE.height());
        canvas.translate(ScaledDrawable.BOUNDS_LARGE.width() / 2, ScaledDrawable.BOUNDS_LARGE.height() / 2);
        // In style 1 the sweep rises from 20 to 270 degrees over the first half of the cycle and
        // falls back, e.g. fraction 0.25 gives 20 + 250 * 0.5 = 145; other styles keep 270.
        float sweep = style == 1 ? 20 + 250 * (fraction < 0.5f ? fraction * 2 : (1 - fraction) * 2) : 270;
        // A start angle of -90 puts the arc's start at the top at fraction 0, and it moves one
        // full turn per cycle.
        canvas.drawArc(ScaledDrawable.BOUNDS_SMALL, 360 * fraction - 90, sweep, false, paint);
    }
}
