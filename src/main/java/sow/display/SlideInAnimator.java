/*
 * Animates a view group's translationY from startOffset to endOffset after the configured start
 * delay, keeping it hidden until the animation actually begins.
 */
package sow.display;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import sow.config.AdConfig;

// Slides the target vertically from startOffset to endOffset and makes it visible once the animation starts
public class SlideInAnimator
{
    /**
     * Animation length in milliseconds; endOffset defaults to 0, the view's laid-out position.
     */
    public long duration = 1000L;
    public int startOffset, endOffset;
    public ViewGroup target;

    public SlideInAnimator()
    {
    }

    public SlideInAnimator setTarget(ViewGroup viewGroup)
    {
        this.target = viewGroup;
        return this;
    }

    public SlideInAnimator setStartOffset(int startOffset)
    {
        this.startOffset = startOffset;
        return this;
    }

    public SlideInAnimator setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public void show()
    {
        // Without a target nothing is animated.
        if (target == null) return;

        // Hiding and pre-offsetting the view first keeps it from showing at its final spot during
        // the start delay.
        target.setVisibility(View.INVISIBLE);
        target.setTranslationY(startOffset);
        // With startOffset 300 and endOffset 0, the view moves from 300 px below its position up
        // into place over duration ms.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(target, "translationY", startOffset, endOffset);
    
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            
            }
        });
        // The delay comes from AdConfig; onAnimationStart fires after it, which is when the view
        // turns visible.
        animatorSet.setStartDelay(AdConfig.getAnimationStartDelay());
        animatorSet.start();
    }
}
