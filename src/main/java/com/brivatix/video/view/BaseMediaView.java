/*
 * Runs one video ad's playback and tracking on a VideoPlayer obtained from VideoManager. startPlay
 * registers this view as the player's listener; the player's callbacks then update the PlayerState
 * in state, call the matching subclass hook and fire tracking URLs through report. The surface is
 * attached by whichever comes last, startPlay or the TextureView becoming available. The playback
 * position is saved in VideoManager on every progress tick, used again by the next startPlay of
 * the same source, and cleared on completion. The flags started and quartilesReported make the
 * start and quartile URLs fire once per view.
 */
package com.brivatix.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

import sdk.track.AdClickTracker;
import sow.ad.AdData;
import sow.log.Logger;
import sow.m.PlayerState;
import sow.m.VideoManager;
import sow.m.VideoPlayer;
import sow.media.MediaTrackUrls;
import sow.stats.Stats;

/**
 * A video ad view: plays its media source on the player VideoManager hands out, shows it on a
 * TextureView under contentContainer (the subclass's controls), and fires the ad's tracking URLs
 * at start, the quartiles, completion, pause/resume, mute/unmute, close and companion show.
 * startPlay() starts it; the surface is attached whenever it becomes available.
 */
public abstract class BaseMediaView extends FrameLayout implements VideoPlayer.Listener,
        VideoPlayer.ProgressListener {
    public static final String TAG = "MediaView.Base";

    public final TextureView videoView;
    public final FrameLayout contentContainer;
    public final OnClickListener muteClickListener;

    public VideoPlayer player;
    public String mediaSource;
    public boolean muted;
    /**
     * When true, losing window focus pauses a playing video and getting focus back resumes it.
     */
    public boolean checkWindowFocus;
    /**
     * Set only when a focus loss paused playback, so getting focus back never resumes a video
     * paused in some other way.
     */
    public boolean pausedByFocus;
    public boolean started;
    /**
     * Number of quartiles already reported, from 0 to 3.
     */
    public int quartilesReported;
    public PlayerState state = PlayerState.IDLE;
    /**
     * Cache filled by the first getUrls call.
     */
    public MediaTrackUrls trackUrls;

    public BaseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TextureView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // Covers the surface arriving after startPlay; startPlay itself covers the reverse
                // order.
                if (player != null) {
                    player.setSurface(videoView);
                }
                BaseMediaView.this.onSurfaceTextureAvailable();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        // Reports follow the state after the toggle: muting fires muteUrls and unmuting fires
        // unmuteUrls.
        muteClickListener = v -> {
            setMuteState(!muted);
            MediaTrackUrls urls = getUrls();
            report(muted ? urls.muteUrls : urls.unmuteUrls);
        };
    }

    /**
     * The ad whose tracking URLs are fired.
     */
    public abstract AdData getAdData();

    public abstract MediaTrackUrls getTrackUrls();

    public abstract void onPlayPrepared();

    public abstract void onPlayStart();

    public abstract void onPlayPaused();

    public abstract void onPlayResumed();

    public abstract void onPlayComplete();

    public abstract void onPlayStopped();

    public abstract void onBufferingStart();

    public abstract void onBufferingEnd();

    public abstract void updateVolumeState(boolean muted);

    public abstract void onSurfaceTextureAvailable();

    public abstract void onPlayError(String reason, Throwable error);

    public abstract void onVideoSizeChanged(int width);

    public abstract void onProgressUpdate(int progress, int duration);

    public abstract void onPlayStatusChanged(int status);

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setMuteState(boolean muted) {
        this.muted = muted;
        if (player != null) {
            // With no player yet, the value stays in muted and startPlay applies it once a player
            // is taken.
            player.setVolume(muted ? 0 : 100);
        }
        updateVolumeState(muted);
    }

    public void setCheckWindowFocus(boolean checkWindowFocus) {
        this.checkWindowFocus = checkWindowFocus;
    }

    public int getCurrentState() {
        return state.ordinal();
    }

    /**
     * Plays the media source from the position saved for it, on the shared player.
     */
    public void startPlay() {
        // Without a source it goes straight to the error path with reason "file_path_null", and no
        // player is taken.
        if (TextUtils.isEmpty(mediaSource)) {
            onError("file_path_null", null);
            return;
        }
        player = VideoManager.getInstance().getPlayer();
        player.setListener(this);
        player.setProgressListener(this);
        player.setSizeListener((width, height, ratioWidth, ratioHeight) -> onVideoSize(width, height));
        if (videoView.isAvailable()) {
            player.setSurface(videoView);
        }
        onBufferingStart();
        // Starts from the position VideoManager saved for this source, so a replay resumes where
        // onProgress last stored it.
        player.play(mediaSource, VideoManager.getInstance().getPosition(mediaSource));
        // Applied after play so the mute state holds on the player just obtained.
        player.setVolume(muted ? 0 : 100);
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
        }
    }

    public void releasePlayer() {
        if (player == null) {
            return;
        }
        // Listeners are cleared before release so no later callback from that player reaches this
        // view, and player becomes null so stopping and focus handling skip it.
        player.setListener(null);
        player.setProgressListener(null);
        player.setSizeListener(null);
        player.release();
        player = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!checkWindowFocus || player == null) {
            return;
        }
        // Only a video that is actually playing is paused, and only one paused here is resumed.
        if (!hasWindowFocus && player.isPlaying()) {
            pausedByFocus = true;
            player.pause();
        } else if (hasWindowFocus && pausedByFocus) {
            pausedByFocus = false;
            player.start();
        }
    }

    public final void setState(PlayerState state) {
        this.state = state;
        onPlayStatusChanged(state.ordinal());
    }

    @Override
    public void onPrepared() {
        setState(PlayerState.PREPARED);
        onPlayPrepared();
    }

    @Override
    public void onStarted() {
        // Read before setState overwrites it: a start after PAUSED is a resume and fires only the
        // resume URLs.
        boolean resumed = state == PlayerState.PAUSED;
        setState(PlayerState.STARTED);
        onBufferingEnd();
        if (resumed) {
            report(getUrls().resumeUrls);
            onPlayResumed();
            return;
        }
        // The first real start of this view fires the start and show URLs; started is not cleared
        // in this class, so a replay does not fire them again.
        if (!started) {
            started = true;
            report(getUrls().startUrls);
            report(getUrls().showUrls);
        }
        onPlayStart();
    }

    @Override
    public void onPaused() {
        setState(PlayerState.PAUSED);
        report(getUrls().pauseUrls);
        onPlayPaused();
    }

    @Override
    public void onStopped() {
        setState(PlayerState.STOPPED);
        onPlayStopped();
    }

    @Override
    public void onCompleted() {
        setState(PlayerState.PLAYBACKCOMPLETED);
        // Clears the saved position so the next startPlay does not resume from the end.
        VideoManager.getInstance().clearPosition(mediaSource);
        report(getUrls().completeUrls);
        onPlayComplete();
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onError(String error, Throwable e) {
        Logger.d(TAG, "play error: " + error);
        setState(PlayerState.ERROR);
        onPlayError(error, e);
    }

    /**
     * Fires each quartile's URLs once, when the position passes it.
     */
    @Override
    public void onProgress(int currentPosition) {
        // A duration of 0 skips the quartile checks, but the progress hook still gets the
        // position.
        int duration = player == null ? 0 : player.getDuration();
        VideoManager.getInstance().savePosition(mediaSource, currentPosition);
        if (duration > 0) {
            MediaTrackUrls urls = getUrls();
            // The loop catches up on passed thresholds, e.g. with duration 100000 and the first
            // quartile already reported, a jump to 80000 reports the midpoint (50000) and the
            // third quartile (75000) in one call.
            while (quartilesReported < 3 && currentPosition >= duration * (quartilesReported + 1) / 4) {
                quartilesReported++;
                report(quartilesReported == 1 ? urls.firstQuartileUrls
                        : quartilesReported == 2 ? urls.midpointUrls : urls.thirdQuartileUrls);
            }
        }
        onProgressUpdate(currentPosition, duration);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete(int percent) {
    }

    public void onVideoSize(int width, int height) {
        onVideoSizeChanged(width);
    }

    public final MediaTrackUrls getUrls() {
        // Asks the subclass once and reuses the result for every later report.
        if (trackUrls == null) {
            trackUrls = getTrackUrls();
        }
        return trackUrls;
    }

    public void report(List<String> urls) {
        // Skips empty or null lists and the case with no ad, so callers can pass any of the URL
        // lists.
        if (urls != null && !urls.isEmpty() && getAdData() != null) {
            AdClickTracker.getInstance().reportShow(urls, getAdData(), null);
        }
    }

    public void reportClose() {
        report(getUrls().closeUrls);
    }

    public void reportCompanionShow() {
        report(getUrls().creativeViewUrls);
    }

    public void reportSkip() {
        reportEvent("Video_Skip", null);
    }

    public void reportError(String code) {
        reportEvent("Video_Error", code);
    }

    public final void reportEvent(String event, String code) {
        HashMap<String, String> params = new HashMap<>();
        // A missing ad or player still yields an event, with an empty ad id or position 0.
        params.put("ad_id", getAdData() == null ? "" : getAdData().getAdId());
        params.put("position", String.valueOf(player == null ? 0 : player.getCurrentPosition()));
        if (code != null) {
            params.put("code", code);
        }
        Stats.onEvent(getContext(), event, params);
    }
}
