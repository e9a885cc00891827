/*
 * Builds and drives a full-screen video ad screen. It inflates a layout, either an optional "_ex"
 * override or the bundled one, then binds ad data to an info card, a bottom call-to-action button,
 * a companion area and a skip/close view. setAdData must run after construction and before
 * playback callbacks, because binding, onPlayStart and onProgress all read adData. Player
 * callbacks from the base media view update the loading spinner, the skip view and the one-time
 * reward; completion or an error switches to end-state views, which are either the companion or a
 * generated end card. Close requests go through handleClose, and ad taps reach the listener
 * through onCtaClick with a source tag.
 */
package com.brivatix.video.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatix.R;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.SanImageLoader;
import com.brivatix.mads.view.TextProgress;

import java.util.ArrayList;
import java.util.List;

import sow.ad.AdData;
import sow.ad.ProductData;
import sow.ad.VideoTrackings;
import sow.dialog.RewardCloseDialog;
import sow.display.AdEventListener;
import sow.display.SlideInAnimator;
import sow.log.Logger;
import sow.media.MediaHelper;
import sow.media.MediaTrackUrls;
import sow.res.ResourceUtils;
import sow.util.CompanionSettings;
import sow.util.ScreenUtils;
import sow.util.VastDataHelper;
import sow.vast.Tracking;
import sow.vast.TrackingEvent;
import sow.vast.VastData;

/**
 * The view logic for full screen video view. It includes companion view, skip off layout, bottom button, card view.
 */
public class FullScreenVideoView extends BaseMediaView {
    /**
     * Kept as the constructor received it; used for layout lookup, companion settings and the
     * Activity check in handleClose.
     */
    public final Context context;
    public ProgressBar loadingProgress;

    public FrameLayout companionContainer;
    public RelativeLayout cardLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public TextProgress cardButton;
    public TextProgress bottomButton;
    public ImageView volumeView;
    public View soundDivider;
    public final AdFormat adFormat;
    public SkipOffView skipOffView;

    public CompanionView companionView;

    public AdData adData;
    /**
     * VAST data, assigned only in setAdData; while null, the view falls back to product data and
     * adData's own video trackings.
     */
    public VastData adResponse;
    /**
     * Only 0 or 1 (see setCurrentOrientation); selects which companion VastData returns.
     */
    public int orientation = 1;
    public SlideInAnimator cardAnimation;

    // call-backs
    public AdEventListener rewardVideoListener;

    /**
     * Set by onPlayComplete and onPlayError; once true, handleClose takes the notifyFinish branch
     * and returns false.
     */
    public boolean finished;
    /**
     * Makes notifyFinish skip reportClose after a playback error.
     */
    public boolean errored;
    /**
     * Set by the companion's load-failure callback; makes hasCompanionAd false so the end state
     * falls back to the end card.
     */
    public boolean companionLoadFailed = false;
    /**
     * Guards notifyRewarded so onAdRewarded fires at most once per view.
     */
    public boolean rewardGranted;

    public RewardCloseDialog rewardCloseDialog;
    /**
     * True while the reward close dialog is up; cleared by the dialog's confirm and cancel
     * listeners.
     */
    public boolean closeDialogShowing;

    public FullScreenVideoView(Context context, AdFormat adFormat) {
        super(context, null);
        this.context = context;
        this.adFormat = adFormat;

        initView();
    }

    /**
     * A zero id from the name lookup means no "san_full_vast_layout_ex" layout exists, so the
     * bundled layout is used. The inherited content container is emptied before the new layout is
     * added, so a second call replaces the views rather than stacking them. The volume icon starts
     * hidden, and onPlayStart reveals it only when product data allows it.
     */
    public final void initView() {
        Logger.d("MediaView.FULL", "#initView");

        int exLayoutId = ResourceUtils.getLayoutId(context, "san_full_vast_layout_ex");
        int layoutId = exLayoutId != 0 ? exLayoutId : R.layout.san_full_vast_layout;
        View fullView = FrameLayout.inflate(context, layoutId, null);
        loadingProgress = fullView.findViewById(R.id.loading_progress);
        companionContainer = fullView.findViewById(R.id.fl_companion_container);
        cardLayout = fullView.findViewById(R.id.rl_card);
        iconView = fullView.findViewById(R.id.iv_icon);
        titleView = fullView.findViewById(R.id.tv_title);
        messageView = fullView.findViewById(R.id.tv_message);
        cardButton = fullView.findViewById(R.id.btn_cta_card);
        bottomButton = fullView.findViewById(R.id.btn_cta_bottom);
        volumeView = fullView.findViewById(R.id.iv_volume);
        volumeView.setVisibility(GONE);
        soundDivider = fullView.findViewById(R.id.v_sound_divide);

        skipOffView = fullView.findViewById(R.id.sov_skip_off);

        super.contentContainer.removeAllViews();
        super.contentContainer.addView(fullView);
        updateLoadingVisibility();
        setClickListeners();
    }

    /**
     * Clears the mute state through the base class. For non-rewarded formats, it shows the card
     * button only when VAST data is present; when called from initView, adResponse is still null,
     * so the card button starts GONE.
     */
    public final void updateLoadingVisibility() {
        setMuteState(false);
        if (isRewardedAd()) {
            return;
        }
        if (adResponse != null) {
            cardButton.setVisibility(VISIBLE);
        } else {
            cardButton.setVisibility(GONE);
        }
    }

    /**
     * A tap on the video surface counts as a CTA click tagged "video" with both flags false. The
     * skip view's close goes through handleClose, so it obeys the same skip and reward rules as
     * every other close path; skipOffView is null-checked because findViewById returns null when
     * the layout lacks the id.
     */
    public final void setClickListeners() {
        super.videoView.setOnClickListener(
                view -> {
                    Logger.d("MediaView.FULL", "#TextureView click close");
                    onCtaClick("video", false, false);
                });

        volumeView.setOnClickListener(super.muteClickListener);

        if (skipOffView != null)
            skipOffView.setCloseClickListener(
                    view -> {
                        Logger.d("MediaView.FULL", "#RemainCloseView click close");
                        handleClose();
            });
    }

    /**
     * With no icon URL, the card is hidden and the bottom button is shown; with one, the icon
     * loads with rounded corners, the card slides in and the bottom button hides. The title
     * prefers the VAST ad title, then the product title, and otherwise is made INVISIBLE so the
     * layout keeps its space.
     */
    public final void bindCardView() {
        if (iconView != null) {
            String iconUrl = resolveIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                cardLayout.setVisibility(GONE);
                bottomButton.setVisibility(VISIBLE);
            } else {
                SanImageLoader.getInstance().loadLandingRoundCornerUrl(getContext(), iconUrl, iconView,
                        R.drawable.san_icon_bg, getContext().getResources()
                                .getDimensionPixelSize(R.dimen.san_common_dimens_8dp));
                // post defers the animation until after layout so getMeasuredHeight is real; for
                // example, a 1920 px screen and a 300 px card give a start offset of 1620.
                cardLayout.post(() -> (cardAnimation = new SlideInAnimator()
                        .setTarget(cardLayout)
                        .setStartOffset(ScreenUtils.getScreenHeight(getContext()) - cardLayout.getMeasuredHeight())
                        .setDuration(500L)).show());
                bottomButton.setVisibility(GONE);
            }
        }
        ProductData productData = adData.getProductData();
        if (titleView != null) {
            VastData vastData = VastDataHelper.getVastData(adData);
            if (vastData != null && !TextUtils.isEmpty(vastData.getAdTitle())) {
                titleView.setText(vastData.getAdTitle());
            } else {
                if (!TextUtils.isEmpty(productData.getTitle())) {
                    titleView.setText(productData.getTitle());
                } else {
                    titleView.setVisibility(INVISIBLE);
                }
            }
        }

        if (messageView != null) {
            String description = productData.getDescription();
            if (!TextUtils.isEmpty(description)) {
                messageView.setText(description);
            } else {
                messageView.setVisibility(INVISIBLE);
            }
        }

        String buttonText = adData.getProductData().getButtonText();
        if (cardButton != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                cardButton.setText(buttonText);
            }
            // The button's succeeded/completed results are passed on as openOpt/azOpt under the
            // tag "cardbutton".
            cardButton.bindAd(adData, (succeeded, completed) -> onCtaClick("cardbutton", succeeded, completed));
        }
    }

    /**
     * Order of preference: the VAST media source, else the VAST default source; without VAST,
     * MediaHelper's source for adData, else the product data's source.
     */
    private String resolveMediaSource() {
        if (adResponse != null) {
            return TextUtils.isEmpty(adResponse.getMediaSource()) ? adResponse.getDefaultMediaSource() : adResponse.getMediaSource();
        }
        String source = MediaHelper.getMediaSource(adData);
        if (TextUtils.isEmpty(source)) {
            return adData.getProductData().getMediaSource();
        }
        return source;
    }

    /**
     * Returns the VAST icon's static resource URL when the VAST data has an icon, otherwise the
     * product icon URL. Both the card and the end-card decision in showCompanionAdView depend on
     * it.
     */
    private String resolveIconUrl() {
        ProductData productData = adData.getProductData();
        VastData vastData = VastDataHelper.getVastData(adData);
        if (vastData != null && vastData.getIcon() != null) {
            return vastData.getIcon().getStaticResource().getUrl();
        } else {
            return productData.getIconUrl();
        }
    }

    /**
     * Uses the same "cardbutton" tag as the card button, so the listener receives identical tags
     * from both.
     */
    public final void bindBottomButton() {
        String buttonText = adData.getProductData().getButtonText();
        if (bottomButton != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                bottomButton.setText(buttonText);
            }
            bottomButton.bindAd(adData, (succeeded, completed) -> onCtaClick("cardbutton", succeeded, completed));
        }
    }

    /**
     * The companion is enabled only for rewarded ads or VAST ads, and only when the companion
     * setting is on. A fresh CompanionView replaces any earlier one. A load failure sets
     * companionLoadFailed and reports error "603" through the base class, while a companion tap
     * becomes a "companionView" CTA click.
     */
    public final void bindCompanionView() {
        companionContainer.removeAllViews();
        boolean companionEnabled = CompanionSettings.isCompanionEnabled(this.context);
        boolean showCompanion = ((isRewardedAd() || adResponse != null) && companionEnabled);
        companionView = new CompanionView(this.context);
        companionView.setCompanionViewListener(new CompanionView.CompanionViewListener() {
            @Override
            public void onLoadFailed() {
                companionLoadFailed = true;
                FullScreenVideoView.this.reportError("603");
            }

            @Override
            public void onCompanionClick() {
                onCtaClick("companionView", false, false);
            }
        });
        companionView.bindData(showCompanion, adData, orientation);
        companionContainer.addView(companionView);
    }

    /**
     * With no listener the click is dropped. sourceType tags where the click came from.
     */
    public final void onCtaClick(String sourceType, boolean openOpt, boolean azOpt) {
        Logger.d("MediaView.FULL", "click CTA");
        if (rewardVideoListener != null) {
            rewardVideoListener.onPerformClick(sourceType, openOpt, azOpt);
        }
    }

    /**
     * adResponse is replaced only when VAST data exists. It is set before resolveMediaSource and
     * bindCompanionView because both read it.
     */
    public void setAdData(@NonNull AdData adData) {
        this.adData = adData;
        VastData vastData = VastDataHelper.getVastData(adData);
        if (vastData != null) {
            this.adResponse = vastData;
        }
        // The card, bottom button, companion and skip view all read adData and adResponse, so they
        // are bound after both are assigned.
        setMediaSource(resolveMediaSource());
        bindCardView();
        bindBottomButton();
        bindCompanionView();
        if (skipOffView != null) {
            skipOffView.setData(this.adData, adFormat);
        }
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    public void setRewardVideoListener(AdEventListener rewardVideoListener) {
        this.rewardVideoListener = rewardVideoListener;
    }

    /**
     * Any non-zero value maps to 1. bindCompanionView reads orientation during setAdData, so a
     * later change affects hasCompanionAd and getTrackUrls but not the companion already bound.
     */
    public void setCurrentOrientation(int orientation) {
        if (orientation == 0)
            this.orientation = 0;
        else this.orientation = 1;
    }

    /**
     * Checks run in order: an already finished video notifies finish; a non-Activity or finishing
     * context closes at once; a reached skip time ends the video as completed; a not-yet-skippable
     * close is swallowed; otherwise the close is handled by format. A dialog needs a live
     * Activity, which is why the context check comes before the rewarded dialog path.
     */
    public boolean handleClose() {
        Logger.d("MediaView.FULL", "#handleClose");
        if (finished) {
            notifyFinish();
            return false;
        }

        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            stopPlay();
            reportClose();
            if (rewardVideoListener != null) {
                rewardVideoListener.onFinish();
            }
            return true;
        }

        // Reaching the skip time is treated as completion: the video stops, and onPlayComplete sets
        // finished, shows the end views and may grant the reward, so the next close takes the
        // finished branch.
        if (skipOffView != null && skipOffView.isSkipTimeReached()) {
            reportSkip();
            stopPlay();
            onPlayComplete();
            Logger.d("MediaView.FULL", "#SkipTimeReached Completed");
            return true;
        }

        // Before skipping is allowed, the close is ignored and playback continues.
        if (skipOffView != null && !skipOffView.canSkip()) {
            //Not completed skip
            return true;
        }
        if (isRewardedAd()) {
            return handleRewardedClose();
        } else {
            return handleInterstitialClose();
        }
    }

    /**
     * Acts as a toggle: a close while the dialog is showing cancels it and drops the instance, so
     * the next close builds a fresh one. Otherwise it marks the dialog as showing and shows it.
     * Playback is not stopped while the dialog is up.
     */
    public final synchronized boolean handleRewardedClose() {
        Logger.d("MediaView.FULL", "#handleRewardedClose");
        if (rewardCloseDialog != null && closeDialogShowing) {
            rewardCloseDialog.cancel();
            rewardCloseDialog = null;
            return true;
        }
        closeDialogShowing = true;
        getRewardCloseDialog().show();
        Logger.d("MediaView.FULL", "#show RewardCloseDialog");

        return true;
    }

    /**
     * Built lazily and cached. Confirm clears the flag, dismisses the dialog, stops playback,
     * reports the close and notifies finish. Cancel only clears the flag, and the dialog is marked
     * not cancelable.
     */
    private RewardCloseDialog getRewardCloseDialog() {
        if (rewardCloseDialog != null) {
            return rewardCloseDialog;
        }

        rewardCloseDialog = new RewardCloseDialog(context);
        rewardCloseDialog.setConfirmListener(
                () -> {
                    closeDialogShowing = false;
                    rewardCloseDialog.dismiss();
                    stopPlay();
                    reportClose();
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onFinish();
                    }
                })
                .setCancelListener(() -> closeDialogShowing = false)
                .setCancelable(false);

        return rewardCloseDialog;
    }

    /**
     * Closes without confirmation: stops playback, reports the close, notifies finish and always
     * returns false.
     */
    public final boolean handleInterstitialClose() {
        Logger.d("MediaView.FULL", "handleInterstitialClose");
        stopPlay();
        reportClose();
        if (rewardVideoListener != null) {
            rewardVideoListener.onFinish();
        }
        return false;
    }

    /**
     * Collects each non-null Tracking's URL in order; an empty input yields an empty list.
     */
    public final List<String> toIdList(List<Tracking> eventTracks) {
        List<String> dataList = new ArrayList<>();
        for (Tracking track : eventTracks) {
            if (track == null) {
                continue;
            }
            dataList.add(track.getUrl());
        }
        return dataList;
    }

    @Override
    public MediaTrackUrls getTrackUrls() {
        MediaTrackUrls trackUrls = new MediaTrackUrls();
        if (adResponse != null && adResponse.getCompanion(orientation) != null) {
            List<String> firstQuartileUrls = new ArrayList<>();
            List<String> midpointUrls = new ArrayList<>();
            List<String> thirdQuartileUrls = new ArrayList<>();
            for (Tracking track : adResponse.getTrackingEvents()) {
                if (track == null) {
                    continue;
                }
                if (TrackingEvent.FIRST_QUARTILE.getName().equals(track.getEvent())) {
                    firstQuartileUrls.add(track.getUrl());
                }
                if (TrackingEvent.MIDPOINT.getName().equals(track.getEvent())) {
                    midpointUrls.add(track.getUrl());
                }
                if (TrackingEvent.THIRD_QUARTILE.getName().equals(track.getEvent())) {
                    thirdQuartileUrls.add(track.getUrl());
                }
            }
            trackUrls.addFirstQuartileUrls(firstQuartileUrls);
            trackUrls.addMidpointUrls(midpointUrls);
            trackUrls.addThirdQuartileUrls(thirdQuartileUrls);

            trackUrls.addStartUrls(toIdList(adResponse.getStartTrackings()));
            trackUrls.addCompleteUrls(toIdList(adResponse.getCompleteTrackings()));
            trackUrls.addCloseUrls(toIdList(adResponse.getCloseTrackings()));
            trackUrls.addCreativeViewUrls(toIdList(adResponse.getCompanion(orientation).getCreativeViewTrackings()));
            trackUrls.addMuteUrls(toIdList(adResponse.getMuteTrackings()));
            trackUrls.addUnmuteUrls(toIdList(adResponse.getUnmuteTrackings()));
            trackUrls.addPauseUrls(toIdList(adResponse.getPauseTrackings()));
            trackUrls.addResumeUrls(toIdList(adResponse.getResumeTrackings()));
        } else if (adResponse == null && adData != null && adData.getVideoTrackings() != null) {
            VideoTrackings videoTrackings = adData.getVideoTrackings();
            trackUrls.addFirstQuartileUrls(videoTrackings.getFirstQuartileUrls());
            trackUrls.addMidpointUrls(videoTrackings.getMidpointUrls());
            trackUrls.addThirdQuartileUrls(videoTrackings.getThirdQuartileUrls());

            trackUrls.addStartUrls(videoTrackings.getStartUrls());
            trackUrls.addClickUrls(videoTrackings.getClickUrls());
            trackUrls.addShowUrls(videoTrackings.getShowUrls());
        }

        // adData's own show, quartile and click URLs are appended after either branch, so a list
        // such as first-quartile can mix VAST and adData URLs.
        if (adData != null) {
            trackUrls.addShowUrls(adData.getShowTrackUrls());
            trackUrls.addThirdQuartileUrls(adData.getThirdQuartileTrackUrls());
            trackUrls.addFirstQuartileUrls(adData.getFirstQuartileTrackUrls());
            trackUrls.addClickUrls(adData.getClickTrackUrls());
        }
        return trackUrls;
    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onBufferingEnd() {
        // Hides the spinner that onBufferingStart shows.
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void updateVolumeState(boolean muted) {
        if (volumeView != null) {
            volumeView.setSelected(muted);
        }
    }

    @Override
    public void onPlayPrepared() {
    }

    /**
     * Passes surface readiness straight to the listener, when one is set.
     */
    @Override
    public void onSurfaceTextureAvailable() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onSurfaceTextureAvailable();
        }
    }

    /**
     * The volume control and its divider appear only when product data flags the volume as shown.
     * Window-focus checking in the base class stays on until onPlayComplete turns it off.
     */
    @Override
    public void onPlayStart() {
        loadingProgress.setVisibility(GONE);
        if (adData.getProductData() != null && adData.getProductData().isShowVolume()) {
            volumeView.setVisibility(VISIBLE);
            soundDivider.setVisibility(VISIBLE);
        } else {
            volumeView.setVisibility(GONE);
            soundDivider.setVisibility(GONE);
        }
        setCheckWindowFocus(true);
    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onBufferingStart() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Also reached from onPlayError and from the skip-time branch of handleClose, so all three end
     * in the same end-state views and the same notifyRewarded call.
     */
    @Override
    public void onPlayComplete() {
        setCheckWindowFocus(false);
        finished = true;
        showCompanionAdView();
        notifyRewarded();
    }

    @Override
    public void onPlayStopped() {

    }

    /**
     * Sets errored before routing to onPlayComplete, so the later notifyFinish skips reportClose.
     */
    @Override
    public void onPlayError(String reason, Throwable error) {
        Logger.d("MediaView.FULL", "#onPlayStatusError reason:" + reason);
        finished = true;
        errored = true;

        loadingProgress.setVisibility(GONE);
        onPlayComplete();
    }

    @Override
    public void onVideoSizeChanged(int width) {

    }

    @Override
    public void onProgressUpdate(int progress, int duration) {
        onProgress(progress, duration);
    }

    /**
     * Passes the base class's current state to the skip view on every status change.
     */
    @Override
    public void onPlayStatusChanged(int status) {
        if (skipOffView != null) {
            skipOffView.updateStatus(getCurrentState());
        }
    }

    /**
     * Set once the end views are shown; onProgress ignores every update after that.
     */
    public boolean videoEndShown = false;
    /**
     * Exists only after showVideoEndCard has run; release destroys it.
     */
    public TextProgress endButton;
    /**
     * Hides the playback controls and card, tells the skip view the video ended and shows the
     * bottom button. It then shows the companion if one is usable; otherwise it builds an end card
     * when an icon URL exists, and otherwise hides the empty container. For example, VAST data
     * without a landscape companion but with an icon gets the end card.
     */
    public final void showCompanionAdView() {
        videoEndShown = true;
        volumeView.setVisibility(View.GONE);
        soundDivider.setVisibility(View.GONE);

        cardLayout.setVisibility(View.GONE);
        if (skipOffView != null) {
            skipOffView.onVideoEnd();
        }
        bottomButton.setVisibility(View.VISIBLE);

        if (hasCompanionAd()) {
            Logger.d("MediaView.FULL", "#showCompanionAdView");
            companionView.setVisibility(VISIBLE);
            companionContainer.setVisibility(View.VISIBLE);
            reportCompanionShow();
        } else {
            String iconUrl = resolveIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                companionContainer.removeAllViews();
                companionContainer.setVisibility(View.VISIBLE);
                showVideoEndCard();
            } else {
                companionContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the icon drawable, title and message already shown on the card, so the end card
     * reflects what bindCardView loaded. Taps on the icon, title or message are tagged
     * "tailnonbutton". The end button reuses the bottom button's text and the "cardbutton" tag,
     * and the bottom button is hidden since the end button replaces it.
     */
    public final void showVideoEndCard() {
        Logger.d("MediaView.FULL", "#showVideoEndCard");
        int exLayoutId = ResourceUtils.getLayoutId(context, "san_full_screen_video_end_layout_ex");
        int layoutId = exLayoutId != 0 ? exLayoutId : R.layout.san_full_screen_video_end_layout;
        View videoEndLayout = FrameLayout.inflate(context, layoutId, null);
        ImageView iconView = videoEndLayout.findViewById(R.id.iv_end_icon);
        View.OnClickListener clickListener = view -> onCtaClick(
                "tailnonbutton",
                false,
                false);
        iconView.setImageDrawable(this.iconView.getDrawable());
        iconView.setOnClickListener(clickListener);

        TextView titleView = videoEndLayout.findViewById(R.id.tv_end_title);
        titleView.setText(this.titleView.getText());
        titleView.setOnClickListener(clickListener);

        TextView messageView = videoEndLayout.findViewById(R.id.tv_end_message);
        messageView.setText(this.messageView.getText());
        messageView.setOnClickListener(clickListener);

        endButton = videoEndLayout.findViewById(R.id.tp_end_btn);
        endButton.setText(bottomButton.getButtonText());
        endButton.bindAd(adData, (succeeded, completed) -> onCtaClick("cardbutton", succeeded, completed));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        companionContainer.addView(videoEndLayout, layoutParams);

        bottomButton.setVisibility(View.GONE);
    }

    /**
     * companionLoadFailed is set when the companion fails to load, so a failed companion falls back
     * to the end card.
     */
    public final boolean hasCompanionAd() {
        if (adResponse == null) {
            return false;
        }
        if (adResponse.getCompanion(orientation) == null) {
            return false;
        }
        if (companionView == null) {
            return false;
        }

        return !companionLoadFailed;
    }

    /**
     * progress is compared with rewardSeconds × 1000, so it is in milliseconds. With rewardSeconds
     * 15, the reward fires once progress passes 15000. A value of zero or less disables the timed
     * reward, leaving only the grant at completion.
     */
    public final void onProgress(int progress, int duration) {
        if (videoEndShown) {
            return;
        }
        if (skipOffView != null) {
            skipOffView.updateProgress(progress, duration);
        }

        ProductData productData = adData.getProductData();
        if (productData == null) {
            return;
        }
        if (productData.getRewardSeconds() > 0 && progress > productData.getRewardSeconds() * 1000) {
            notifyRewarded();
        }
    }

    /**
     * Fires only for rewarded ads, only once and only with a listener. The flag is set after the
     * callback, so a call made while no listener is set grants nothing and leaves a later call
     * free to grant.
     */
    public final void notifyRewarded() {
        if (rewardGranted) {
            return;
        }
        if (!isRewardedAd()) {
            return;
        }

        if (rewardVideoListener == null) {
            return;
        }

        rewardVideoListener.onAdRewarded();
        rewardGranted = true;
        Logger.d("MediaView.FULL", "#onAdRewarded");
    }

    /**
     * Reached from handleClose after the video finished; a close is reported only when playback
     * did not end in an error.
     */
    public final void notifyFinish() {
        if (!errored) {
            reportClose();
        }
        if (rewardVideoListener != null) {
            rewardVideoListener.onFinish();
        }
    }

    public final boolean isRewardedAd() {
        return adFormat == AdFormat.REWARDED_AD;
    }

    /**
     * Destroys all three button bindings and empties and drops the companion and skip views before
     * the base class releases the player. Afterwards skipOffView is null, so handleClose skips its
     * skip checks.
     */
    public void release() {
        if (bottomButton != null) {
            bottomButton.destroy();
        }

        if (cardButton != null) {
            cardButton.destroy();
        }

        if (endButton != null) {
            endButton.destroy();
        }

        if (companionView != null) {
            companionView.removeAllViews();
            companionView = null;
        }
        if (skipOffView != null) {
            skipOffView.removeAllViews();
            skipOffView = null;
        }
        releasePlayer();
    }
}
