/*
 * Adapts ExoPlayer to the VideoPlayer interface. The player is built lazily by obtain(), which
 * most commands go through, so a command after release builds a fresh one. ExoPlayer's
 * Player.Listener callbacks are turned into Listener events and start or stop positionPoll. The
 * prepared flag is set on the first READY after each new url and cleared by stop, release or a new
 * url.
 */
package sow.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import sow.bz.UrlResolver;
import sow.m.VideoPlayer;

/**
 * The ExoPlayer engine (com.google.android.exoplayer:exoplayer-core). Like ExoPlayer itself, it is
 * driven from the main thread; the position is polled every 500 ms while it plays.
 */
public class ExoPlayerImpl implements VideoPlayer, Player.Listener {
    public final Context context;
    /**
     * Bound to the main looper, so positionPoll always runs on the main thread whatever thread
     * posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ExoPlayer player;
    public String url;
    public boolean prepared;
    public Listener listener;
    public SizeListener sizeListener;
    public ProgressListener progressListener;

    /**
     * Reports position and buffered percent, then reposts itself every 500 ms only while playing;
     * it ends on its own at a pause, and onIsPlayingChanged starts it again.
     */
    public final Runnable positionPoll = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            if (progressListener != null) {
                progressListener.onProgress((int) player.getCurrentPosition());
                progressListener.onBufferingUpdate(player.getBufferedPercentage());
            }
            if (player.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public ExoPlayerImpl(Context context) {
        this.context = context;
    }

    /**
     * Builds the player and registers this listener only once per player; after release nulls the
     * player, the next call builds and registers a new one.
     */
    public final ExoPlayer obtain() {
        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
            player.addListener(this);
        }
        return player;
    }

    @Override
    public void prepare() {
        obtain().prepare();
    }

    @Override
    public void start() {
        obtain().setPlayWhenReady(true);
    }

    @Override
    public void play(String url, int startPosition) {
        ExoPlayer exo = obtain();
        // Same url: playback only resumes, and startPosition is ignored. For example, play("a", 0)
        // then play("a", 5000) keeps the current position; a new url loads at startPosition ms. A
        // null url throws here.
        if (!url.equals(this.url)) {
            this.url = url;
            prepared = false;
            exo.setMediaItem(MediaItem.fromUri(UrlResolver.resolve(url)), startPosition);
            exo.prepare();
        }
        // Set in both cases, so playback starts once preparing finishes.
        exo.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // Clearing url makes the next play of the same url load and prepare it again; with no
            // player, stop does nothing and the listener is not told.
            player.stop();
            prepared = false;
            url = null;
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    @Override
    public void release() {
        // The poll is cancelled even when no player exists, so no repost outlives the release.
        handler.removeCallbacks(positionPoll);
        if (player != null) {
            // Detached first, so this object gets no further callbacks from the released player.
            player.removeListener(this);
            player.release();
            player = null;
            url = null;
            prepared = false;
            if (listener != null) {
                listener.onReleased();
            }
        }
    }

    @Override
    public void setSurface(TextureView surface) {
        obtain().setVideoTextureView(surface);
    }

    @Override
    public void seekTo(int position) {
        obtain().seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setLooping(boolean looping) {
        // REPEAT_MODE_ONE repeats the current item; then STATE_ENDED is not reached, so
        // onCompleted does not fire while looping.
        obtain().setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setVolume(int volume) {
        // Clamped to 0..100, then scaled: 150 gives 1.0, -5 gives 0.0, and 50 gives 0.5.
        obtain().setVolume(Math.max(0, Math.min(volume, 100)) / 100f);
    }

    @Override
    public int getDuration() {
        // Returns 0 until the first READY for the current url, because before that the duration is
        // not yet known; the value is in milliseconds.
        return player == null || !prepared ? 0 : (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setSizeListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // With no listener set, state changes are ignored entirely, so prepared stays false and
        // getDuration returns 0 until a later READY arrives while a listener is set.
        if (listener == null) {
            return;
        }
        // The !prepared guard sends onPrepared once per url; later READY states, for example after
        // rebuffering, do not repeat it.
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            listener.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            // Playback has ended, so the poll stops here rather than waiting for isPlaying to turn
            // false.
            handler.removeCallbacks(positionPoll);
            listener.onCompleted();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            // Removing before posting keeps at most one poll chain running when isPlaying turns
            // true twice.
            handler.removeCallbacks(positionPoll);
            handler.post(positionPoll);
        }
        // Start and pause are reported only in the READY state, so isPlaying changes caused by
        // buffering, ending or errors send no onStarted or onPaused.
        if (listener != null && player != null && player.getPlaybackState() == Player.STATE_READY) {
            if (isPlaying) {
                listener.onStarted();
            } else {
                listener.onPaused();
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The poll stops on an error; the listener gets the error code's name and the exception
        // itself.
        handler.removeCallbacks(positionPoll);
        if (listener != null) {
            listener.onError(error.getErrorCodeName(), error);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // A size with a zero side is ignored; the width and height are passed twice because no
        // separate second pair is tracked here.
        if (sizeListener != null && videoSize.width != 0 && videoSize.height != 0) {
            sizeListener.onSizeChanged(videoSize.width, videoSize.height, videoSize.width, videoSize.height);
        }
    }
}
