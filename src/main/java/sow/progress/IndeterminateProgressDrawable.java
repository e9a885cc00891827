/*
 * Holds a path icon layer and a spinner layer, and forwards indeterminate changes to whichever
 * layer is current.
 */
package sow.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.brivatix.offerwall.ui.widget.materialprogressbar.SpinnerDrawable;

import sow.drawable.LayerSwitchDrawable;

public class IndeterminateProgressDrawable extends LayerSwitchDrawable implements IndicatorDrawable, IndeterminateCapable, ProgressMarker {

    public IndeterminateProgressDrawable(@NonNull Context context, int style) {
        super(new Drawable[]{
                new PathIconDrawable(context),
                new SpinnerDrawable(context, style)});
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        // The current layer is cast to IndeterminateCapable, so it must implement that interface
        // or this call throws ClassCastException.
        getCurrentIndeterminate().setIndeterminate(indeterminate);
    }

    @NonNull
    public final IndeterminateCapable getCurrentIndeterminate() {
        return (IndeterminateCapable) getCurrent();
    }
}
