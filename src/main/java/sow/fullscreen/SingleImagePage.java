/*
 * A full-screen page that shows one creative image in a frame sized to the screen width, with a
 * close button and a countdown label that replace each other. createView must run first, since it
 * inflates the layout and binds closeView and countView, which showCountdown, updateCountdown and
 * showCloseButton then use. clearImage drops closeView afterwards.
 */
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
    public ImageView closeView;
    public TextView countView;

    @Override
    public Point calcSize(int sourceType) {
        // Fixed design size used by fitToWidth; its height to width ratio of about 1.482 holds for
        // any source type.
        return new Point(720, 1067);
    }

    @Override
    public View createView(Context context) {
        Logger.d("FullScreen.SingleImage", "#initView");
        // Returns null without inflating when either the ad data or its creative data is missing.
        if (getAdData() == null || getAdData().getCreativeData() == null) {
            return null;
        }

        View contentView = View.inflate(context, getLayoutId(), null);
        FrameLayout frameLayout = contentView.findViewById(R.id.fl_foreground);
        closeView = contentView.findViewById(R.id.iv_close);
        countView = contentView.findViewById(R.id.tv_count);
        countView.setOnClickListener(v -> Logger.d("FullScreen.SingleImage", "click countView"));

        applyTopMargin(contentView);
        CreativeData creative = getAdData().getCreativeData();
        // This runs for every screen mode, so pageSize is set even when the frame fills the
        // parent.
        fitToWidth(context, creative.getSourceType());
        RelativeLayout.LayoutParams params;
        if (isFullScreen(creative)) {
            // Screen mode 1 fills the parent, while every other mode keeps
            // full width and uses the height computed by fitToWidth.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            Logger.d("FullScreen.SingleImage",
                    "layoutParams : x = " + getPageSize().x + "  y = " + getPageSize().y);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPageSize().y);
        }
        // A frame shorter than the parent is centred.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.setLayoutParams(params);
        // Taps on the frame go to actionTrigger; for web-action ads that trigger is null, and the
        // tap is only logged.
        frameLayout.setOnClickListener(v -> triggerAction(v.getContext()));
        addImage(frameLayout, frameLayout.getContext());
        return contentView;
    }

    public final void addImage(FrameLayout container, Context context) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        SanImageLoader.getInstance().loadUri(context, getAdData().getCreativeData().getImageUrl(), iv);
        // Inserted at index 0 so it draws beneath any views the frame already holds, filling the
        // frame with CENTER_CROP.
        container.addView(iv, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showCountdown(String time) {
        closeView.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
        // The raw time string is shown here; updateCountdown wraps later values in a localized
        // message.
        countView.setText(time);
    }

    @Override
    public void updateCountdown(String time) {
        Context context = countView.getContext();
        // Rewarded ads use the rewarded wording; every other format, including a null adFormat,
        // uses the skip wording.
        String text = adFormat == AdFormat.REWARDED_AD
                ? context.getString(R.string.san_countdown_rewarded, time)
                : context.getString(R.string.san_countdown_skip, time);
        countView.setText(text);
    }

    @Override
    public void showCloseButton() {
        closeView.setVisibility(View.VISIBLE);
        countView.setVisibility(View.GONE);
        // The listener is set each time this runs; a null closeListener makes the tap a no-op.
        closeView.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    @Override
    public void clearImage() {
        // After this, showCountdown and showCloseButton must not be called, because both
        // dereference closeView.
        if (closeView != null) {
            closeView.setBackground(null);
            closeView = null;
        }
    }

    public final boolean isFullScreen(CreativeData creative) {
        return creative.getScreenMode() == 1;
    }

    public int getLayoutId() {
        // Subclasses can override this to inflate a different layout, which must still contain
        // fl_foreground, iv_close and tv_count.
        return R.layout.san_full_screen_layout;
    }
}
