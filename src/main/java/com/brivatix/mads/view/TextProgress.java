/*
 * Draws a text label centered over a ProgressBar and sizes the view around that label when the
 * parent allows it. The XML constructors call initAttrs before updatePaint builds the single
 * Paint, so XML text size and boldness apply only because the paint does not exist yet. Text from
 * initAttrs or setText first passes the character cap in truncateText and then, when maxLength is
 * positive, the width-based shortening in ellipsize. onMeasure and drawCustomText do nothing extra
 * until the paint exists. bindAd stores the ad data and reports clicks to a Callback, and destroy
 * drops both.
 */
package com.brivatix.mads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.brivatix.R;

import com.brivatix.ads.AdError;

import sow.ad.AdData;
import sow.config.TextConfig;
import sow.log.Logger;

/**
 * ProgressBar that draws a line of text centered over the bar.
 */

@SuppressLint("AppCompatCustomView")
public class TextProgress extends ProgressBar {

    public static String TAG = "AD.TextProgress";
    public String text;
    public int textColor = 0xFFFFFFFF;
    /**
     * Pixel size of 20 applies only to the one-argument constructor; initAttrs replaces it with a
     * dimension resource or the XML value.
     */
    public int textSize = 20;
    public Paint paint;
    /**
     * Passed to setProgress by every updatePaint call; initAttrs reads it from normal_progress
     * with 100 as the fallback.
     */
    public int progress = 100;

    /**
     * These four margins enlarge the measured size in AT_MOST mode only; they never shift where
     * the text is drawn.
     */
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;

    public boolean bold = false;

    public int defaultTextColor = 0xFFFFFFFF;

    /**
     * Read as a pixel dimension and passed to ellipsize as the available width; 0 or less skips
     * that shortening.
     */
    public int maxLength = 0;

    public interface Callback {

        /**
         * The only caller in this file reports false for both flags.
         */
        void onResult(boolean isClickingSucceed, boolean isCompleted);
    }

    public TextProgress(Context context) {
        super(context);
        Logger.d(TAG, "init");
        updatePaint();
    }

    public TextProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must come before updatePaint, because the paint is built once from textSize and bold and
        // is never rebuilt afterwards.
        initAttrs(attrs);
        Logger.d(TAG, "init");
        updatePaint();
    }

    public TextProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        Logger.d(TAG, "init");
        updatePaint();
    }

    /**
     * Builds the paint only once, so later changes to textSize or bold do not reach an existing
     * paint. textColor is reset to defaultTextColor on every call, white unless initAttrs read
     * another.
     */
    public void updatePaint() {
        setProgress(progress);
        textColor = defaultTextColor;
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);

            if (bold) {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * Applies the character cap first. When maxLength is positive, the capped text is then
     * shortened to that width.
     */
    public void setText(String text) {
        this.text = truncateText(text);
        if (maxLength > 0) {
            this.text = ellipsize(this.text, textSize, maxLength);
        }
        // Only a redraw is requested, so a width measured from the old text stays until another
        // layout pass runs.
        this.invalidate();
    }

    public void resetText() {

    }

    public String getText() {
        return text;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCustomText(canvas);
    }

    public void drawCustomText(Canvas canvas) {
        // Nothing is drawn until updatePaint has created the paint.
        if (paint == null) return;
        // Once the view has a measured width, every draw clears the secondary progress, so only
        // the primary progress shows behind the text.
        if (getMeasuredWidth() != 0) {
            this.setSecondaryProgress(0);
        }
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Places the baseline so the span from top to bottom is centered on mid-height, then lifts
        // it 2px. For example, a height of 60 with top -20 and bottom 5 gives (60 - 5 + 20) / 2 -
        // 2 = 35.5.
        float dy = (getHeight() - fm.bottom - fm.top) / 2 - 2;
        String downloadString = getText();
        Logger.d(TAG, "drawCustomText : " + downloadString);
        Logger.d(TAG, "id = " + getId());
        if (downloadString != null) {
            // With center alignment, x at half the width centers the text horizontally.
            canvas.drawText(downloadString, getWidth() / 2.0f, dy, paint);
        }
    }

    public void setClickListener(final AdError adError, final Callback callback) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(false, false);
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a paint, the size already set by super.onMeasure stays.
        if (paint == null) return;
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public int measureWidth(int defaultWidth, int measureSpec) {
        if (paint == null) return defaultWidth;
        int result = defaultWidth;
        int width;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED takes the larger of the suggested minimum and the spec size.
                result = Math.max(defaultWidth, specSize);
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST ignores the spec limit and fits the text. A text 100px wide with padding
                // 8+8 and margins 4+4 gives 124. With null text the suggested minimum stays.
                if (text != null) {
                    width = (int) paint.measureText(text) + getPaddingLeft()
                            + getPaddingRight() + marginLeft + marginRight;
                    result = width;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public int measureHeight(int defaultHeight, int measureSpec) {
        if (paint == null) return defaultHeight;
        int result = defaultHeight;
        int height;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;
            case MeasureSpec.AT_MOST:
                // Height is the font's ascent-to-descent span plus paddings and margins. An ascent
                // of -15 and a descent of 4 give 19 before those are added.
                height = (int) (-paint.ascent() + paint.descent()) + getPaddingTop()
                        + getPaddingBottom() + marginTop + marginBottom;
                result = height;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public final void initAttrs(AttributeSet attrs) {
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, R.styleable.san_TextProgress);
        if (tArray == null) return;
        // The dimension resource is the fallback when the XML sets no textSize.
        textSize = getResources().getDimensionPixelSize(R.dimen.san_common_dimens_14dp);
        textSize = tArray.getDimensionPixelSize(R.styleable.san_TextProgress_textSize, textSize);
        marginLeft = tArray.getDimensionPixelSize(R.styleable.san_TextProgress_text_margin_left, 0);
        marginRight = tArray.getDimensionPixelSize(R.styleable.san_TextProgress_text_margin_right, 0);
        marginTop = tArray.getDimensionPixelSize(R.styleable.san_TextProgress_text_margin_top, 0);
        marginBottom = tArray.getDimensionPixelSize(R.styleable.san_TextProgress_text_margin_bottom, 0);
        bold = tArray.getBoolean(R.styleable.san_TextProgress_text_bold, false);
        // textSize is read first because the ellipsize call below measures at that size.
        this.text = truncateText(tArray.getString(R.styleable.san_TextProgress_text));
        maxLength = tArray.getDimensionPixelSize(R.styleable.san_TextProgress_text_max_length, 0);
        if (maxLength > 0) {
            this.text = ellipsize(text, textSize, maxLength);
        }
        // Copied into textColor by the updatePaint call that follows initAttrs in each XML
        // constructor.
        defaultTextColor = tArray.getColor(R.styleable.san_TextProgress_text_default_color, 0xFFFFFFFF);
        tArray.getColor(R.styleable.san_TextProgress_button_default_color, getResources().getColor(R.color.san_color_00ca89));
        progress = tArray.getInteger(R.styleable.san_TextProgress_normal_progress, 100);
        tArray.getInteger(R.styleable.san_TextProgress_normal_finish_progress, progress);
        // Releases the TypedArray, so no attribute can be read after this line.
        tArray.recycle();
    }

    public final String truncateText(String source) {
        // Longer text keeps the first cap-many characters plus "...". With a cap of 10, a
        // 15-character string becomes 13 characters.
        if (source != null && source.length() > TextConfig.getMaxTextLength()) {
            return source.substring(0, TextConfig.getMaxTextLength()) + "...";
        }
        return source;
    }

    /**
     * Shortens a string with a trailing "..." so that it fits the given width
     * when drawn at the given text size.
     *
     * @param oriText  The text to shorten.
     * @param textSize The text size used to measure the text.
     * @param width    The available width.
     * @return The shortened text, or the original text if it already fits.
     */
    public final String ellipsize(String oriText, float textSize, float width) {
        if (oriText == null || TextUtils.isEmpty(oriText) || width <= 0) {
            return oriText;
        }

        final String ellipsizeSign = "...";
        String actualText = oriText;
        // Measures with a fresh Paint set only to the given size, independent of the view's own
        // paint.
        Paint tvPaint = new Paint();
        tvPaint.setTextSize(textSize);
        float textWidth = tvPaint.measureText(oriText);
        if (textWidth > width) {
            try {
                actualText = oriText;
                // Estimates the cut point from the average character width. A 20-character text
                // measuring 200px with a width of 120 gives 10px per character and floor(12) - 1 =
                // 11 kept characters before "...".
                float oneCharWidth = textWidth / oriText.length();
                int dropLength = (int) Math.floor(width / oneCharWidth) - 1;

                // When the width holds fewer than two average characters, the cut is 0 or less and
                // the original text is returned unchanged.
                if (dropLength > 0 && dropLength < oriText.length()) {
                    actualText = oriText.substring(0, dropLength) + ellipsizeSign;
                }
            } catch (Exception e) {
                actualText = oriText;
            }
        }

        return actualText;
    }

    public AdData adData;

    /**
     * Binds the button to its ad: a click on it is told to the callback.
     */
    public void bindAd(AdData adData, final Callback callback) {
        this.adData = adData;
        // No AdError is passed; the listener only forwards clicks to the callback.
        setClickListener(null, callback);
    }

    public String getButtonText() {
        return getText();
    }

    public void destroy() {
        // Drops the click listener so the view no longer references the callback.
        setOnClickListener(null);
        adData = null;
    }
}
