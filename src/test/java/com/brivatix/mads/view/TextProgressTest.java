/*
 * Tests TextProgress, the CTA button view. Text set while a large text_max_length is configured is
 * still cut with "...", and a button built in code without attributes draws its text with a colour
 * that is not fully transparent.
 */
package com.brivatix.mads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brivatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sow.offerwall.AppContext;

/**
 * The CTA button's text: capped to the configured length, and drawn in a visible colour.
 */
@RunWith(RobolectricTestRunner.class)
public class TextProgressTest {

    @Test
    public void setTextKeepsTheCapWhenAWidthIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.set(activity.getApplication());
        TextProgress button = new TextProgress(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text_max_length, "2000dp").build());
        button.setText("Install the most exciting game of the year now");
        // The input is cut after its first 20 characters, "Install the most exc", and "..." is
        // appended, even though the attribute is 2000dp.
        assertEquals("Install the most exc...", button.getButtonText());
    }

    @Test
    public void buttonBuiltInCodeDrawsVisibleText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextProgress button = new TextProgress(activity);
        button.setText("Install");
        button.drawCustomText(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // The shift by 24 with >>> keeps only the alpha byte, so 0 would mean fully transparent.
        // For example, 0xFF000000 gives 255.
        assertNotEquals(0, button.paint.getColor() >>> 24);
    }
}
