/*
 * Stacks a progress background under two arc layers built with the same style, and passes them
 * with the context to the layered base class.
 */
package sow.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class CompositeArcDrawable extends LayeredProgressDrawable<ArcDrawable, ProgressBackgroundDrawable> {

    public CompositeArcDrawable(int style, @NonNull Context context) {
        super(new Drawable[]{
                new ProgressBackgroundDrawable(),
                new ArcDrawable(style),
                new ArcDrawable(style)}, context);
    }
}
