/*
 * Runs a set of animators behind a drawable. start launches them all and invalidates; draw then
 * keeps invalidating while any animator is started, so frames keep coming until stop ends them.
 * Subclasses must fill animators before start, stop, draw or the status checks are called, since
 * each walks the array. The tint is the theme's activated control color, with opaque black as the
 * fallback.
 */
package sow.progress;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

import com.brivatix.R;

import sow.drawable.ThemeColors;

public abstract class AnimatorDrawable extends IntrinsicSizeDrawable implements Animatable {

    @NonNull
    public Animator[] animators;

    @SuppressLint("NewApi")
    public AnimatorDrawable(@NonNull Context context) {
        setTint(ThemeColors.resolveColor(R.attr.colorControlActivated, 0xFF000000, context));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        // Requesting the next frame from inside draw drives the animation, and the loop stops by
        // itself once every animator has ended.
        if (isAnyStarted()) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // A second start while any animator is already started does nothing, so running animators
        // are not restarted.
        if (isAnyStarted()) {
            return;
        }
        for (Animator animator : animators) {
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        for (Animator animator : animators) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        for (Animator animator : animators) {
            if (animator.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isRunning, isStarted is also true during a start delay, so an animator that was
     * started but has not begun still counts here.
     */
    public final boolean isAnyStarted() {
        for (Animator animator : animators) {
            if (animator.isStarted()) {
                return true;
            }
        }
        return false;
    }
}
