package sow.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.SanImageLoader;

import sow.data.CreativeData;
import sow.log.Logger;

public class SingleImagePage extends FullScreenPage {
    public ImageView imageView;
    public TextView countView;

    @Override
    public Point calcSize(int sourceType) {
        // This size serves only as an aspect ratio for fitToWidth, and sourceType is ignored. On a
        // display 1080 wide, the height is (int)(1080 * 1067f / 720) = 1600.
        return new Point(720, 1067);
    }

    @Override
    public View createView(Context context) {
        Logger.d("FullScreen.SingleImage", "#initView");
        // Returns null without inflating when either the ad data or its unit config is missing.
        if (getAdData() == null || getAdData().getCreativeData() == null) {
            return null;
        }

        View contentView = View.inflate(context, getLayoutId(), null);
        FrameLayout frameLayout = contentView.findViewById(R.id.fl_foreground);
        // The close button and countView take turns being visible: showCountdown shows the count,
        // and showCloseButton shows the close button.
        imageView = contentView.findViewById(R.id.iv_close);
        countView = contentView.findViewById(R.id.tv_count);
        countView.setOnClickListener(v -> Logger.d("FullScreen.SingleImage", "click countView"));

        applyTopMargin(contentView);
        CreativeData unitConfig = getAdData().getCreativeData();
        // Must run before getPageSize below. Otherwise that call returns an empty Point and logs a
        // warning.
        fitToWidth(context, (int) unitConfig.getSourceType());
        RelativeLayout.LayoutParams params;
        if (isFullScreen(unitConfig)) {
            // -1 is MATCH_PARENT. Screen mode 1 fills the parent, while every other mode keeps
            // full width and uses the height computed by fitToWidth.
            params = new RelativeLayout.LayoutParams(-1, -1);
        } else {
            Logger.d("FullScreen.SingleImage",
                    "layoutParams : x = " + getPageSize().x + "  y = " + getPageSize().y);
            params = new RelativeLayout.LayoutParams(-1, getPageSize().y);
        }
        // 13 is RelativeLayout.CENTER_IN_PARENT, so a frame shorter than the parent is centred.
        params.addRule(13);
        frameLayout.setLayoutParams(params);
        frameLayout.setOnClickListener(v -> triggerAction(v.getContext()));
        // Inserted at index 0, so the image sits beneath the existing children of fl_foreground.
        addImage(frameLayout, frameLayout.getContext());
        return contentView;
    }

    public final void addImage(FrameLayout container, Context context) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        SanImageLoader.getInstance().loadUri(context, getAdData().getCreativeData().getImageUrl(), iv);
        container.addView(iv, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void showCountdown(String time) {
        imageView.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
        countView.setText(time);
    }

    @Override
    public void updateCountdown(String time) {
        Context context = countView.getContext();
        String text = adFormat == AdFormat.REWARDED_AD
                ? context.getString(R.string.san_countdown_rewarded, time)
                : context.getString(R.string.san_countdown_skip, time);
        countView.setText(text);
    }

    @Override
    public void showCloseButton() {
        imageView.setVisibility(View.VISIBLE);
        countView.setVisibility(View.GONE);
        // Clicking does nothing when no close listener is set.
        imageView.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    @Override
    public void clearImage() {
        // After this, showCountdown and showCloseButton must not be called, because both
        // dereference imageView.
        if (imageView != null) {
            imageView.setBackground(null);
            imageView = null;
        }
    }

    public final boolean isFullScreen(CreativeData unitConfig) {
        return unitConfig.getScreenMode() == 1;
    }

    public int getLayoutId() {
        return R.layout.san_full_screen_layout;
    }
}
