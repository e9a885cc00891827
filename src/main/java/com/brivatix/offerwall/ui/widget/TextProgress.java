/*
 * Turns a ProgressBar into a download button that draws a centred status label and turns taps into
 * download actions. A binding call (createDownloadHelper, setDownloadInfo or bindAd) clears the
 * old binding, stores the package and APK path, registers a package-added receiver and calls
 * refresh. refresh works out the state from PackageStatus and from whether the APK parses, and
 * setProgress also sets the state. onDraw builds the label from the state through getDisplayText,
 * which also records displayState for the later click callback. Detaching resets everything, so
 * the view must be bound again before refresh does anything.
 */
package com.brivatix.offerwall.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.brivatix.R;

import sow.ad.AdInfo;
import sow.ad.DownloadInfo;
import sow.ad.DownloadView;
import sow.bu.PackageStatus;
import sow.cl.PackageExtractor;
import sow.log.Logger;
import sow.r.ClickCallback;
import sow.r.DownloadState;
import sow.utils.FormatUtils;

public class TextProgress extends ProgressBar implements DownloadView.ProgressView {

    /**
     * Custom label shown instead of the resource string while the state is NORMAL or H5, but only
     * when it is non-empty.
     */
    public String personalStr;

    /**
     * This initializer can call getContext() because Java runs field initializers after the
     * ProgressBar super constructor has set the context.
     */
    public int textColor = getContext().getResources().getColor(R.color.san_color_191919);

    /**
     * Gate for refresh: it stays false until a binding call runs and is cleared again by reset.
     */
    public boolean helperCreated;

    public boolean showProgressText = true;
    public String packageName;
    public String apkPath;
    /**
     * 20 px applies only to views built with the one-argument constructor; the other constructors
     * replace it through initAttributes.
     */
    public int textSize = 20;

    public Paint textPaint;
    public Paint bitmapPaint;

    /**
     * Passed to PackageStatus.check unchanged on every refresh.
     */
    public int minInterval;
    public long totalSize;
    public DownloadState state = DownloadState.NORMAL;
    public BroadcastReceiver packageReceiver;
    public OnStateClickListener stateClickListener;
    public boolean showSize = false;
    public boolean receiverRegistered;
    public boolean autoRestart;
    public String countDownTimeText;
    /**
     * Copy of state taken at the last draw, so notifyClickCallback reports what the user saw, not
     * what the state may have become since.
     */
    public DownloadState displayState;
    public ClickCallback<Integer, Boolean, Boolean> clickCallback;

    /**
     * Used when the view is created in code, so no styled attributes are read and the field
     * defaults stay.
     */
    public TextProgress(Context context) {
        super(context);
        initListeners();
    }

    public TextProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        initListeners();
    }

    public TextProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        initListeners();
    }

    /**
     * Example: INSTALLED with countdown "5s" gives the label plus " 5s", while a countdown of "0"
     * or an empty one shows the plain label. In PROCESSING, with showSize or showProgressText,
     * progress 42 gives "42%".
     */
    private String getDisplayText() {
        displayState = state;
        if (displayState == DownloadState.INSTALLED && !TextUtils.isEmpty(countDownTimeText) && !"0".equals
                (countDownTimeText)) {
            return getContext().getString(state.getResId()) + " " + countDownTimeText;
        }

        if (displayState == DownloadState.PROCESSING) {
            if (showSize) {
                return getProgress() + "%";
            }

            if (showProgressText) {
                return getProgress() + "%";
            } else {
                return String.format(getContext().getString(state.getResId()));
            }
        } else if (showSize && (displayState == DownloadState.NORMAL)) {
            // If formatting throws, control falls through to the personalStr check and then to the
            // resource label.
            try {
                return FormatUtils.formatSize(totalSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((displayState == DownloadState.NORMAL || displayState == DownloadState.H5) && !TextUtils.isEmpty(personalStr)) {
            return personalStr;
        }

        return getContext().getString(state.getResId());
    }

    /**
     * invalidate makes the next onDraw rebuild the label for the new state.
     */
    private void setState(final DownloadState state) {
        Logger.d("TextProgress", "setState  " + state + "  pkName " + this.packageName);
        this.state = state;
        invalidate();
    }

    @Override
    public final void refresh() {
        // Before any binding packageName and apkPath are not set up, so the check is skipped.
        if (!helperCreated) {
            return;
        }

        // 1: installed, 2: installed version is outdated
        final int packageStatus = PackageStatus.check(getContext(), packageName, minInterval);
        if (packageStatus == 1) {
            setState(DownloadState.INSTALLED);
        } else {
            // Without an APK path a status other than 1 always gives NORMAL, so an outdated
            // install (2) is not shown as UPDATE here.
            if (TextUtils.isEmpty(apkPath)) {
                setState(DownloadState.NORMAL);
            } else {
                // An APK that parses is a finished download; anything else is still to download.
                final int dStateInt = PackageExtractor.getPackageInfo(getContext(), apkPath) != null
                        ? DownloadState.COMPLETED.toInt() : DownloadState.NORMAL.toInt();
                setState(DownloadState.fromInt(dStateInt));
                // dStateInt is always NORMAL or COMPLETED at this point, so a status of 2 always
                // ends as UPDATE and replaces the state set just above.
                if ((dStateInt == DownloadState.NORMAL.toInt() || dStateInt == DownloadState.COMPLETED.toInt())) {
                    if (packageStatus == 2) {
                        setState(DownloadState.UPDATE);
                    }
                }
            }
        }
    }

    public final void initAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressStyle);
        // A null array leaves every default in place.
        if (a == null) {
            return;
        }

        showProgressText = a.getBoolean(R.styleable.TextProgressStyle_ow_showProTx, true);
        final Resources resources = getResources();
        final int defSize = resources.getDimensionPixelSize(R.dimen.san_common_dimens_14dp);
        textSize = a.getDimensionPixelSize(R.styleable.TextProgressStyle_ow_textSize, defSize);
        showSize = a.getBoolean(R.styleable.TextProgressStyle_ow_isShowSize, false);
        // The size layout forces 10dp even when ow_textSize was set.
        if (showSize) {
            textSize = resources.getDimensionPixelSize(R.dimen.san_common_dimens_10dp);
        }
        // A TypedArray must be recycled after use; none of its values are read after this line.
        a.recycle();
    }

    @Override
    public final void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the listener dispatch, so the callback sees the displayState from
                // the last draw.
                notifyClickCallback();
                switch (state) {
                    case NORMAL:
                    case COMPLETED:
                    case INSTALLED:
                    case H5:
                    case UPDATE:
                        // With no listener set, a tap only fires the click callback.
                        if (stateClickListener != null) {
                            stateClickListener.start();
                        }
                        break;

                    case PROCESSING:
                        if (stateClickListener != null) {
                            stateClickListener.cancel();
                        }
                        break;

                    case AUTO_PAUSE:
                    case USER_PAUSE:
                    case MOBILE_PAUSE:
                        if (stateClickListener != null) {
                            stateClickListener.resume();
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        /**
         * 监听apk的安装
         */
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only package-added broadcasts are acted on, since that is the only action the
                // filter registers.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    try {
                        final String rawName = intent.getDataString();
                        // The data string has the form "package:com.example.app", and stripping
                        // the scheme leaves the bare package name.
                        final String packageName = rawName.replace("package:", "");
                        Logger.d("qzx+++++++", "packageName=" + packageName + "packName=" + TextProgress.this.packageName);
                        if (!TextUtils.isEmpty(packageName) && packageName.equals(TextProgress.this.packageName)) {
                            // Code 3 marks "just installed", next to 1, 2 and 4 sent from
                            // notifyClickCallback.
                            invokeClickCallback(3, false, false);
                            autoRestart = false;
                            refresh();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
    }

    public final void registerPackageReceiver() {
        try {
            // unregisterPackageReceiver only acts after this flag is set, which limits
            // unregistering to receivers this view registered.
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            getContext().registerReceiver(packageReceiver, filter);
        } catch (final Exception ignored) {
        }
    }

    public final void unregisterPackageReceiver() {
        if (!receiverRegistered) {
            return;
        }

        receiverRegistered = false;
        getContext().unregisterReceiver(packageReceiver);
    }

    @Override
    public final void drawText(final Canvas canvas) {
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setFakeBoldText(true);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative, so with height 100, top -20 and bottom 5 the baseline is (100 - 5 + 20)
        // / 2 = 57.5, which puts the middle of the text box at 57.5 + (-20 + 5) / 2 = 50, the
        // view's centre.
        float baseLineY = (getHeight() - bottom - top) / 2.0f;
        final String text = getDisplayText();
        float centerX = getWidth() / 2.0f;
        canvas.drawText(text, centerX, baseLineY, textPaint);
    }

    public final void drawTextWithIcon(final Canvas canvas) {
        if (textPaint == null) {
            textPaint = new Paint();
        }

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setTextAlign(Paint.Align.CENTER);
        }

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setFakeBoldText(true);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        float baseLineY = (getHeight() - bottom - top) / 2.0f;//文字垂直居中时的基线y坐标
        final String text = getDisplayText();
        // The icon is decoded again on every draw.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offerwall_download);
        final float textLength = textPaint.measureText(text);
        // Icon and text are centred as one block. Example: width 200, icon 20 and text 60 give
        // allW 80, so the icon covers 60 to 80.
        float allW = textLength + bitmap.getWidth();

        final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final int left = (int) ((getWidth() - allW) / 2);
        int iconTop = (getHeight() - bitmap.getHeight()) / 2;
        final int right = left + bitmap.getWidth();
        final Rect rectDst = new Rect(left, iconTop, right, iconTop + bitmap.getHeight());
        Logger.d("TextProgress", " allW " + allW + "  w " + getWidth() + " picW  " +
                bitmap.getWidth() + " left " + left);
        // The text centre is moved right by half the icon plus 2 px. In the example that gives 100
        // + 10 + 2 = 112, so the text covers 82 to 142 and sits 2 px right of the icon.
        final float drawTextX = getWidth() / 2.0f + bitmap.getWidth() / 2 + 2;
        canvas.drawBitmap(bitmap, rectSrc, rectDst, bitmapPaint);
        canvas.drawText(text, drawTextX, baseLineY, textPaint);
    }

    /**
     * Code 1 covers both start (NORMAL) and resume from a user pause, and the pause case sets the
     * last flag to true. COMPLETED sends 2 and INSTALLED sends 4, while all other states send
     * nothing.
     */
    public final void notifyClickCallback() {
        if (displayState == DownloadState.NORMAL) {
            invokeClickCallback(1, true, false);
        } else if (displayState == DownloadState.USER_PAUSE) {
            invokeClickCallback(1, true, true);
        } else if (displayState == DownloadState.COMPLETED) {
            invokeClickCallback(2, true, false);
        } else if (displayState == DownloadState.INSTALLED) {
            invokeClickCallback(4, true, false);
        }
    }

    public final void invokeClickCallback(int state, boolean completedClick, boolean finishClick) {
        if (clickCallback != null) {
            clickCallback.onClick(state, completedClick, finishClick);
        }
    }

    public void createDownloadHelper(final String packageName, final String apkPath,
                                     int minInterval, long totalSize, String personalStr) {
        Logger.d("TextProgress", " isShow size  " + showSize + " personalStr " + personalStr);
        Logger.d("TextProgress", "createDownHelper-----------");
        // Resetting first unregisters any receiver from an earlier binding before a new one is
        // registered.
        reset();
        // This must be set before refresh, which returns early otherwise.
        helperCreated = true;
        this.personalStr = personalStr;
        this.totalSize = totalSize;
        this.minInterval = minInterval;
        this.packageName = packageName;
        this.apkPath = apkPath;
        registerPackageReceiver();
        refresh();
    }

    public void setDownloadInfo(DownloadInfo infoBean) {
        if (infoBean == null || infoBean.config == null) {
            Logger.e("TextProgress", "#createDownHelper return for infoBean is null");
            return;
        }
        // minInterval is a string in the config, and Integer.parseInt throws NumberFormatException
        // if it is not numeric. The empty personalStr means the resource label is used.
        createDownloadHelper(infoBean.getPackageName(), infoBean.apkPath,
                Integer.parseInt(infoBean.config.minInterval), infoBean.config.totalSize, "");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing packageName here means a later attach does not refresh until the view is bound
        // again.
        reset();
    }

    public void reset() {
        Logger.d("TextProgress", " destory----------------------");
        // Any value other than 100 sets PROCESSING, and ProgressBar clamps 101 to its maximum. The
        // state is then overwritten with NORMAL below.
        setProgress(100 + 1);
        apkPath = null;
        packageName = null;
        state = DownloadState.NORMAL;
        totalSize = 0;
        minInterval = 0;
        personalStr = null;
        helperCreated = false;

        unregisterPackageReceiver();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // H5 entries have no package state to check, so their state is left unchanged.
        if (state == DownloadState.H5) {
            return;
        }
        if (!TextUtils.isEmpty(packageName)) {
            refresh();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (state == DownloadState.H5) {
            return;
        }
        // Regaining focus picks up installs or removals made while the window had no focus.
        if (hasWindowFocus && !TextUtils.isEmpty(packageName)) {
            refresh();
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon layout is used only for an undownloaded item when sizes are shown.
        if (showSize && state == DownloadState.NORMAL) {
            drawTextWithIcon(canvas);
        } else {
            drawText(canvas);
        }
    }

    @Override
    public synchronized void setProgress(int newProgress) {
        // Only exactly 100 counts as finished, and every other value, including 101 from reset,
        // means PROCESSING.
        if (newProgress == 100) {
            state = DownloadState.COMPLETED;
        } else {
            state = DownloadState.PROCESSING;
        }

        if (state == DownloadState.COMPLETED) {
            newProgress = 100;
        }
        super.setProgress(newProgress);
    }

    public DownloadState getState() {
        return state;
    }

    public void setEnabale() {
        // setState stores the same value again and also invalidates, so the label redraws.
        state = DownloadState.COMPLETED;
        setState(DownloadState.COMPLETED);
    }

    public void setOnStateClickListener(OnStateClickListener stateClickListener) {
        this.stateClickListener = stateClickListener;
    }

    public void setAutoDown(boolean isAutoDown) {

    }

    public void setClickCallback(ClickCallback<Integer, Boolean, Boolean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * 设置文本颜色
     *
     * @param textColor 文本颜色
     */
    public void setTextColor(int textColor) {
        // No invalidate here, so the new colour shows at the next draw.
        this.textColor = textColor;
    }

    public void setCountDownTimeText(String countDownTimeText) {
        // The countdown is only shown in INSTALLED and only when it is neither empty nor "0".
        this.countDownTimeText = countDownTimeText;
        invalidate();
    }

    /**
     * Binds the button to the app of a task's ad: its package, with the app's size as the label
     * while it is not downloaded.
     */
    public void bindAd(AdInfo adInfo) {
        // With no detail the package name is null, and with no APK path refresh can only give
        // INSTALLED or NORMAL.
        createDownloadHelper(adInfo.detail == null ? null : adInfo.detail.text, null, 0, 0, adInfo.size);
    }

    public void setProgressState(int state) {
        // The integer goes through DownloadState.fromInt, and the view redraws with the mapped
        // state.
        setState(DownloadState.fromInt(state));
    }

    public void setProcessingState(String title) {
        // title is ignored, and the next draw replaces displayState with state, so this only
        // affects a click that comes before that draw.
        displayState = DownloadState.PROCESSING;
    }

    /**
     * Called from the tap handler: start for NORMAL, COMPLETED, INSTALLED, H5 and UPDATE, cancel
     * while PROCESSING, and resume for the three pause states.
     */
    public interface OnStateClickListener {
        void cancel();

        void start();

        void resume();
    }
}
