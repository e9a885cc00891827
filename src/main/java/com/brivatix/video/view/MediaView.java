/*
 * Adapts the base media view to an ad. setAdData hands the ad's media source to the player, and
 * getTrackUrls gives it the start and quartile tracking URLs. The player's callbacks come back
 * here, but only surface readiness and completion go on to the AdEventListener; a play error is
 * passed on as completion. The sound image, once set, starts the base class's mute click handling
 * and mirrors the mute state through its selected flag.
 */
package com.brivatix.video.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import sow.ad.AdData;
import sow.display.AdEventListener;
import sow.media.MediaHelper;
import sow.media.MediaTrackUrls;

/**
 * The video of a native ad: plays the ad's media, tells its listener when the surface is ready and
 * when the video ends, and fits the picture into the view (FIT_CENTER) or fills it.
 */
public class MediaView extends BaseMediaView {
    public AdData adData;
    /**
     * Any value other than FIT_CENTER leaves the texture untransformed, so the video is stretched
     * to the view's bounds.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public AdEventListener listener;
    public ImageView soundImage;

    public MediaView(Context context) {
        super(context, null);
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
        setMediaSource(MediaHelper.getMediaSource(adData));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMediaViewListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The image mutes and unmutes the video; it is selected while muted.
     */
    public void setSoundImg(ImageView soundImage, boolean muted) {
        this.soundImage = soundImage;
        soundImage.setOnClickListener(muteClickListener);
        setMuteState(muted);
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public MediaTrackUrls getTrackUrls() {
        // Always returns an object, empty when there is no ad or no video trackings, so callers
        // need no null check.
        MediaTrackUrls urls = new MediaTrackUrls();
        if (adData != null && adData.getVideoTrackings() != null) {
            urls.addStartUrls(adData.getVideoTrackings().getStartUrls());
            urls.addFirstQuartileUrls(adData.getVideoTrackings().getFirstQuartileUrls());
            urls.addMidpointUrls(adData.getVideoTrackings().getMidpointUrls());
            urls.addThirdQuartileUrls(adData.getVideoTrackings().getThirdQuartileUrls());
        }
        return urls;
    }

    @Override
    public void onVideoSize(int width, int height) {
        super.onVideoSize(width, height);
        // Skipped before layout, while the view has no size, since the scale below divides by the
        // view's width and height.
        if (scaleType != ImageView.ScaleType.FIT_CENTER || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The texture is first stretched to the view, so the matrix scales it back to the video's
        // aspect. Example: a 1080x1920 view and a 1920x1080 video give scale min(0.5625, 1.78) =
        // 0.5625. That makes the x scale 1920*0.5625/1080 = 1.0 and the y scale 1080*0.5625/1920 ≈
        // 0.316, a 1080x608 picture centred vertically.
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        Matrix matrix = new Matrix();
        matrix.setScale(width * scale / getWidth(), height * scale / getHeight(), getWidth() / 2f, getHeight() / 2f);
        videoView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable() {
        if (listener != null) {
            listener.onSurfaceTextureAvailable();
        }
    }

    @Override
    public void onPlayComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void updateVolumeState(boolean muted) {
        // Null until setSoundImg is called.
        if (soundImage != null) {
            soundImage.setSelected(muted);
        }
    }

    @Override
    public void onPlayError(String reason, Throwable error) {
        // The listener has no error callback, so a failed video ends the same way as one that
        // played through.
        onPlayComplete();
    }

    @Override
    public void onPlayPrepared() {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onVideoSizeChanged(int width) {
    }

    @Override
    public void onProgressUpdate(int progress, int duration) {
    }

    @Override
    public void onPlayStatusChanged(int status) {
    }
}
