/*
 * A plain FrameLayout with the two constructors Android needs, one for code and one for layout
 * inflation, so host layouts can declare the slot in XML.
 */
package com.brivatix.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The host layout's slot for a native ad's icon or main media: the renderer puts the ad's own view
 * or an image of the ad into it.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
