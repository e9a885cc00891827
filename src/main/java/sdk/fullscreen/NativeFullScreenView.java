/*
 * Builds the page for a native full-screen ad. createView inflates a layout and sizes a centered
 * foreground to the page size. It then fills in the title, text, icon and call-to-action, and adds
 * either a video player or a cover image to the foreground. The ad image is loaded into the
 * background and blurred, and the foreground, which is hidden during creation, is shown from that
 * load's callback. The countdown methods swap the countdown text for the close button once the
 * countdown ends, and clearImage releases the CTA and image views when the page is torn down.
 */
package sdk.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.SanImageLoader;
import com.brivatix.mads.view.TextProgress;
import com.brivatix.video.view.MediaView;

import sdk.ad.AdContent;
import sdk.ad.AdContentHelper;
import sdk.config.AdConfig;
import sow.log.Logger;
import sow.display.EmptyAdEventListener;
import sow.fullscreen.FullScreenPage;
import sow.res.ResourceUtils;
import sdk.util.BitmapUtils;
import sow.offerwall.AppContext;

public class NativeFullScreenView extends FullScreenPage {
    /**
     * Outer layout; it takes ad clicks only when the background click mode is 0.
     */
    public View backgroundLayout;
    public FrameLayout foregroundLayout;
    public ImageView backgroundImage;
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView closeButton;
    public TextView countdownText;
    public TextProgress ctaButton;

    // Video Native Ad
    public View divider;
    /**
     * The divider and volume button are shown when a video is added and hidden again when playback
     * completes.
     */
    public ImageView volumeButton;

    /**
     * Base page size, chosen by creative type: type 173 gives 660x346 and every other type gives
     * 660x371.
     */
    @Override
    public Point calcSize(int adType) {
        return adType == 173 ?
                new Point(660, 346) : new Point(660, 371);
    }

    @Override
    public void showCountdown(String closeText) {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(closeText);
    }

    /**
     * Wraps closeText in either the rewarded string or the skip string, depending on the ad
     * format; the text is visible only after showCountdown has made the view visible.
     */
    @Override
    public void updateCountdown(String closeText) {
        Context context = countdownText.getContext();
        String text = adFormat == AdFormat.REWARDED_AD
                ? context.getString(R.string.san_countdown_rewarded, closeText) : context.getString(R.string.san_countdown_skip, closeText);
        countdownText.setText(text);
    }

    /**
     * Hides the countdown and shows the close button, whose click goes to closeListener; after
     * clearImage the button is null, so only the countdown is hidden.
     */
    @Override
    public void showCloseButton() {
        countdownText.setVisibility(View.GONE);
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
        }
    }

    /**
     * Releases the CTA button and drops the background and close images; nulling backgroundImage
     * makes the pending blur callbacks in bindData skip their work.
     */
    @Override
    public void clearImage() {
        if (ctaButton != null) {
            ctaButton.destroy();
        }

        if (backgroundImage != null) {
            backgroundImage.setBackground(null);
            backgroundImage = null;
        }
        if (closeButton != null) {
            closeButton.setBackground(null);
            closeButton = null;
        }
    }

    /**
     * Fills in the text and icon and adds the video or the cover to the foreground before the
     * background load. If there is no background image view it returns early, and the foreground
     * is left invisible.
     */
    public final void bindData(Context context, AdContent adInfo) {
        boolean isVideo = AdContentHelper.isVideo(adInfo);
        titleText.setText(adInfo.getTitle());
        subtitleText.setText(adInfo.getContent());
        ctaButton.setText(adInfo.getCallToAction());
        SanImageLoader.getInstance().loadUri(context, adInfo.getIconUrl(), iconImage);
        if (isVideo) {
            addVideo(foregroundLayout, foregroundLayout.getContext());
        } else {
            addImageCover(foregroundLayout, foregroundLayout.getContext());
        }
        if (backgroundImage == null) {
            return;
        }
        // Blurring runs only after a successful load, but the foreground is made visible either
        // way.
        SanImageLoader.getInstance().loadUri(context, adInfo.getImageUrl(), backgroundImage, loaded -> {
            if (loaded && backgroundImage != null) {
                // Posted to the view's message queue; each step checks backgroundImage again
                // because clearImage may have nulled it in the meantime.
                backgroundImage.post(() -> BitmapUtils.blur(backgroundImage, bitmap -> {
                    if (backgroundImage != null) {
                        backgroundImage.setImageBitmap(bitmap);
                        backgroundImage.setVisibility(View.VISIBLE);
                    }
                }));
            }

            foregroundLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Adding the cover at index 0 puts it beneath any later children; it fills the frame and is
     * cropped to it.
     */
    public final void addImageCover(FrameLayout itemView, Context context) {
        ImageView coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        SanImageLoader.getInstance().loadUri(context.getApplicationContext(), getAdData().getAdContent().getImageUrl(), coverImage);
        itemView.addView(coverImage, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Add media view to container.
     */
    public final void addVideo(FrameLayout itemView, Context context) {
        // The divider and volume button appear for the video and are hidden again in onComplete
        // below.
        final MediaView mediaView = new MediaView(context);
        divider.setVisibility(View.VISIBLE);
        volumeButton.setVisibility(View.VISIBLE);
        mediaView.setAdData(getAdData());
        mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Window-focus checking stays off until the surface is ready and playback has started, and
        // is turned on then.
        mediaView.setCheckWindowFocus(false);
        mediaView.setMediaViewListener(new EmptyAdEventListener() {

            @Override
            public void onSurfaceTextureAvailable() {
                mediaView.startPlay();
                mediaView.setCheckWindowFocus(true);
            }

            @Override
            public void onComplete() {
                divider.setVisibility(View.GONE);
                volumeButton.setVisibility(View.GONE);
            }
        });

        mediaView.setSoundImg(volumeButton, true);
        itemView.addView(mediaView);
    }

    /**
     * Sends clicks on the icon, title, subtitle, foreground and background image to the generic
     * action.
     */
    public final void addClicks(Context context) {
        View.OnClickListener listener = v -> triggerAction(context);
        iconImage.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
        subtitleText.setOnClickListener(listener);
        foregroundLayout.setOnClickListener(listener);
        backgroundImage.setOnClickListener(listener);
        // The CTA reports its click as the action "cardbutton", not through the shared listener.
        ctaButton.bindAd(getAdData(), (viewId, isRectangle) -> triggerAction(context, "cardbutton"));
        // The background only takes clicks in click mode 0
        if (AdConfig.getBackgroundClickMode() == 0) {
            backgroundLayout.setOnClickListener(listener);
        }
    }

    /**
     * Looks up a layout by name at runtime, so a host-supplied layout with that name takes the
     * place of the built-in one.
     */
    public int getLayoutId() {
        int layoutId = ResourceUtils.getLayoutId(AppContext.get(), "san_full_screen_native_layout_ex");
        // Fall back to the built-in layout when no custom one exists
        if (layoutId == 0) {
            layoutId = R.layout.san_full_screen_native_layout;
        }
        return layoutId;
    }

    /**
     * Returns null when there is no ad content. Otherwise every view is looked up before bindData
     * and addClicks, which use them without null checks.
     */
    @Override
    public View createView(Context context) {
        Logger.d("FullScreen.Native", "#initView");
        if (getAdData() == null || getAdData().getAdContent() == null) {
            return null;
        }

        View contentView = View.inflate(context, getLayoutId(), null);
        backgroundLayout = contentView.findViewById(R.id.ll_bg);
        foregroundLayout = contentView.findViewById(R.id.fl_foreground);
        backgroundImage = contentView.findViewById(R.id.iv_background);
        iconImage = contentView.findViewById(R.id.iv_icon);
        titleText = contentView.findViewById(R.id.tv_title);
        subtitleText = contentView.findViewById(R.id.tv_sub_title);
        closeButton = contentView.findViewById(R.id.iv_close);
        countdownText = contentView.findViewById(R.id.tv_count);
        ctaButton = contentView.findViewById(R.id.tp_button);
        divider =  contentView.findViewById(R.id.divider);
        volumeButton = contentView.findViewById(R.id.iv_volume);

        // Default enable DrawingCache
        backgroundImage.setDrawingCacheEnabled(true);
        applyTopMargin(contentView);
        AdContent adInfo = getAdData().getAdContent();
        // Scales the page for this creative type; getPageSize is read only after this call.
        fitToWidth(context, (int) adInfo.getCreativeType());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPageSize().x, getPageSize().y);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(params);
        // Both stay invisible until the image-load callback in bindData reveals them.
        foregroundLayout.setVisibility(View.INVISIBLE);
        backgroundImage.setVisibility(View.INVISIBLE);
        // Clearing the foreground makes the video or cover that bindData adds its only child.
        foregroundLayout.removeAllViews();
        bindData(context, adInfo);
        addClicks(context);
        return contentView;
    }
}
