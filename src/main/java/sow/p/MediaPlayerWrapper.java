/*
 * Wraps an Android MediaPlayer behind the PlaybackControl and VideoPlayer contracts. It keeps its
 * own status in a PlaybackState, and each command checks that status before it touches the player.
 * init() must run first: it starts a background HandlerThread for position polling, a main-thread
 * Handler for listener callbacks, and the player itself. Loading runs setDataSource, then
 * prepareAsync. The onPrepared callback seeks to the stored offset and starts playback if autoplay
 * is set, and the first rendered frame starts the 500 ms position poll. Each notify method except
 * notifyPosition sets the status at once on the calling thread and posts the listener call to the
 * main thread.
 */
package sow.p;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import sow.bz.UrlResolver;
import sow.log.Logger;
import sow.m.PlaybackControl;
import sow.m.PlaybackState;
import sow.m.PlayerState;
import sow.m.VideoPlayer;

/**
 * Serves as all six MediaPlayer listeners registered in createPlayer, so status changes come both
 * from the commands below and from the player's own callbacks.
 */
public class MediaPlayerWrapper implements OnBufferingUpdateListener,
									OnCompletionListener,
									OnErrorListener,
									OnInfoListener,
									OnPreparedListener,
									OnVideoSizeChangedListener,
									PlaybackControl, VideoPlayer {
	/**
	 * Volatile because release() sets it to null while updatePosition reads it on the polling
	 * thread; most methods return early while it is null.
	 */
	public volatile MediaPlayer mediaPlayer;

	/**
	 * Background thread whose looper runs PlayerHandler; scheduleMessage and cancelMessage do
	 * nothing unless it exists and is alive.
	 */
	public HandlerThread handlerThread;
	public PlayerHandler playerHandler;
	/**
	 * Bound to the main looper in init(); every listener callback is posted through it, and the
	 * notify methods do nothing while it is null.
	 */
	public Handler mainHandler;

	public EventListener eventListener;
	public VideoSizeListener videoSizeListener;
	public PlaybackControl.ProgressListener progressListener;

	/**
	 * Null until init() runs; createPlayer makes a new one, and play() and restart() reset it in
	 * place.
	 */
	public PlaybackState playbackState;

	/**
	 * Also names the HandlerThread started in init().
	 */
	public static String TAG = "Ad.MediaPlayerWrapper";

	/**
	 * Runs on handlerThread's looper, so updatePosition and its player reads happen off the main
	 * thread.
	 */
	public class PlayerHandler extends Handler {
		public final MediaPlayerWrapper owner;

		public PlayerHandler(Looper looper) {
			super(looper);
			owner = MediaPlayerWrapper.this;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 is the only id handled; scheduleMessage and cancelMessage use it for the
			// position poll, and any other id is ignored.
			switch (msg.what) {
				// periodic position update
				case 10:
					owner.updatePosition();
					break;
			}
		}
	}

	/**
	 * Builds a player only when none exists, so repeated init() calls keep the current player and
	 * state; setDataSource later proceeds only when the new state's status is IDLE.
	 */
	public final void createPlayer() {
		if (mediaPlayer == null) {
			Logger.debug(TAG, "doCreatePlayer()");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			// reset puts the newly built player in its idle state before any source is set.
			mediaPlayer.reset();
			playbackState = new PlaybackState();
			playbackState.reset();
		}
	}

	/**
	 * Resolves the path first, so the duplicate check compares resolved forms; play() resolves the
	 * same way before comparing. It returns unchanged on an empty path, on no player, on the same
	 * source already set, or on a status other than IDLE. Example: two load calls with one URL set
	 * the source once, and the second prepare() does nothing because the status is then PREPARING.
	 */
	public final void setDataSource(String path, int position) {
		path = UrlResolver.resolve(path);
		Logger.debug(TAG, "setDataSource(): " + position + ", " + path);
		if (!isValidSource(path)) {
			return;
		}
		if (mediaPlayer == null || playbackState == null) {
			Logger.debug(TAG, "setDataSource(): No player.");
			return;
		}
		if (TextUtils.equals(playbackState.getDataSource(), path)) {
			Logger.debug(TAG, "setDataSource(): This url has been already prepared");
			return;
		}
		if (playbackState.getStatus() != PlayerState.IDLE) {
			Logger.debug(TAG, "setDataSource(): CurrentState not IDLE");
			return;
		}
		try {
			Logger.debug(TAG, "setDataSource(): Current state = " + playbackState.getStatus());
			// The path is stored before the player call, so if that call throws, notifyError sets
			// ERROR and restart() can still reload the same path.
			playbackState.setDataSource(path);
			playbackState.setPosition(position);
			mediaPlayer.setDataSource(path);
			playbackState.setStatus(PlayerState.INITIALIZED);
		} catch (Exception e) {
			notifyError("prepare_failed", e);
			Logger.debug(TAG, "setDataSource(): Exception " + e.toString());
		}
	}

	/**
	 * Only STOPPED or INITIALIZED may prepare; any other status, or a null state, is ignored
	 * without logging. The status moves to PREPARING before prepareAsync, and the result arrives
	 * later in onPrepared or onError.
	 */
	public final void prepare() {
		try {
			if ((playbackState != null) && (playbackState.getStatus() == PlayerState.STOPPED || playbackState.getStatus() == PlayerState.INITIALIZED)) {
				Logger.debug(TAG, "Initializing(): ");
				notifyPreparing();
				mediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			notifyError("prepare_failed", e);
			Logger.debug(TAG, "Initializing(): Exception " + e.toString());
		}
	}

	/**
	 * Starts without checking the status, so each caller decides when that is valid; a failing
	 * start is only logged and the status stays as it was.
	 */
	public final void resumeMedia() {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "resumeMedia(): No media data or no media player.");
			return;
		}
		try {
			Logger.debug(TAG, "resumeMedia(): Current state = " + playbackState.getStatus());
			mediaPlayer.start();
			notifyStarted();
		} catch (Exception e) {
			Logger.debug(TAG, "resumeMedia(): Exception " + e.toString());
		}
	}

	/**
	 * A Surface is used as given, a TextureView is wrapped in a Surface over its texture, and any
	 * other value, including null, detaches output.
	 */
	public final void setDisplayInternal(Object display) {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "doSetDisplay(): No media data or no media player.");
			return;
		}
		try {
			Logger.debug(TAG, "doSetDisplay(): Current state = " + playbackState.getStatus());
			if (display instanceof Surface) {
				mediaPlayer.setSurface((Surface)display);
			} else if (display instanceof TextureView) {
				Surface surface = new Surface(((TextureView)display).getSurfaceTexture());
				mediaPlayer.setSurface(surface);
				surface.release();
			} else {
				mediaPlayer.setSurface(null);
			}
		} catch (Exception e) {
			Logger.debug(TAG, "doSetDisplay(): Exception " + e.toString());
		}
	}

	/**
	 * Removes any queued message with the same id before queuing, so repeated calls replace the
	 * pending poll instead of stacking a second one.
	 */
	public final void scheduleMessage(int msgId, Object obj, long interval) {
		if (playerHandler == null || handlerThread == null || !handlerThread.isAlive()) {
			return;
		}
		playerHandler.removeMessages(msgId);
		Message msg = playerHandler.obtainMessage();
		msg.what = msgId;
		msg.obj = obj;
		playerHandler.sendMessageDelayed(msg, interval);
	}

	/**
	 * Removes only queued messages with this id, under the same liveness guard as scheduleMessage.
	 */
	public final void cancelMessage(int msgId) {
		if (playerHandler == null || handlerThread == null || !handlerThread.isAlive()) {
			return;
		}
		playerHandler.removeMessages(msgId);
	}

	/**
	 * Reschedules itself every 500 ms whatever the status, so polling only ends through
	 * cancelMessage(10) in stop(), release() or onError(). In completed or ended states the stored
	 * position is reported instead of asking the player. Synchronized with release(), so the player
	 * is not released between the status check and the position read.
	 */
	public final synchronized void updatePosition() {
		if (playbackState == null) {
			return;
		}
		if (playbackState.getStatus() == PlayerState.PLAYBACKCOMPLETED || playbackState.getStatus() == PlayerState.END) {
			playbackState.setPosition(playbackState.getPosition());
			notifyPosition(playbackState.getSeekPosition());
		} else if (mediaPlayer != null && (playbackState.getStatus() == PlayerState.STARTED
										||  playbackState.getStatus() == PlayerState.PAUSED
										|| playbackState.getStatus() == PlayerState.STOPPED)) {
			// Only these three statuses read the live position; in the other statuses nothing is
			// reported, but the poll still reschedules below.
			playbackState.setPosition(mediaPlayer.getCurrentPosition());
			notifyPosition(playbackState.getSeekPosition());
		}
		// poll again in 500 ms
		scheduleMessage(10, null, 500);
	}

	/**
	 * Rejects only a null or empty path and reports file_path_null; every other path returns true,
	 * whichever branch matches.
	 */
	public final boolean isValidSource(String path) {
		if (TextUtils.isEmpty(path)) {
			notifyError("file_path_null", null);
			return false;
		} else if (isRemoteUrl(path)) {
			return true;
		} else if (isFileUrl(path)) {
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Case-sensitive prefix test for the http, https and rtmp schemes.
	 */
	public final boolean isRemoteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://")) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isFileUrl(String url) {
		if (url.startsWith("file://")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Broadcast media position to listener.
	 */
	public final void notifyPosition(final int position) {
		if (mainHandler == null) {
			return;
		}
		// The listener field is read when the runnable runs on the main thread, so a listener set
		// in between receives this update.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressListener != null) {
					progressListener.onPosition(position);
				}
			}
		});
	}

	/**
	 * Sets the status synchronously, so other methods' guards see PREPARING before the listener
	 * hears of it; with no handler the status is not changed either.
	 */
	public final void notifyPreparing() {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.PREPARING);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onPreparing();
					}
				}
			});
		}
	}

	public final void notifyPrepared() {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.PREPARED);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onPrepared();
					}
				}
			});
		}
	}

	public final void notifyStarted() {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.STARTED);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onStarted();
					}
				}
			});
		}
	}

	public final void notifyPaused() {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.PAUSED);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onPaused();
					}
				}
			});
		}
	}

	public final void notifyStopped() {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.STOPPED);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onStopped();
					}
				}
			});
		}
	}

	public final void notifyCompleted() {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.PLAYBACKCOMPLETED);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onCompleted();
					}
				}
			});
		}
	}

	/**
	 * ERROR is the status resume() answers with restart(). Before init() no state or handler
	 * exists, so an error is neither recorded nor logged.
	 */
	public final void notifyError(final String message, final Throwable error) {
		if (playbackState != null && mainHandler != null) {
			playbackState.setStatus(PlayerState.ERROR);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onError(message, error);
					}
				}
			});
			Logger.debug(TAG, "notifyError: " + message);
		}
	}

	//region MediaPlayer
	@Override
	public void init() {
		// Rebuilds the threading only when a part is missing or the worker has died, quitting any
		// old thread first. createPlayer runs on each call but builds only when no player exists.
		// Example: after release() nulls handlerThread and mediaPlayer, init() starts a new thread
		// and a new player.
		if (handlerThread == null || !handlerThread.isAlive() || playerHandler == null || mainHandler == null) {
			if (handlerThread != null) {
				handlerThread.quit();
			}
			handlerThread = new HandlerThread(TAG);
			handlerThread.start();
			playerHandler = new PlayerHandler(handlerThread.getLooper());
			mainHandler = new Handler(Looper.getMainLooper());
		}
		createPlayer();
	}

	@Override
	public synchronized void release() {
		try {
			cancelMessage(10);
			if (playbackState != null) {
				Logger.debug(TAG, "doReleasePlayer(): Current state = " + playbackState.getStatus());
				playbackState.setStatus(PlayerState.END);
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// The polling thread ends with the player; init() starts a new one.
			if (handlerThread != null) {
				handlerThread.quit();
				handlerThread = null;
			}
		} catch (Exception e) {
			Logger.debug(TAG, "doReleasePlayer(): Release occure exception " + e.toString());
		}
	}

	public void load(String path) {
		load(path, 0);
	}

	@Override
	public void load(String path, int position) {
		setDataSource(path, position);
		prepare();
	}

	@Override
	public void resume() {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "resumePlay(): No media data or no media player.");
			return;
		}
		Logger.debug(TAG, "resumePlay(): Current state = " + playbackState.getStatus());
		playbackState.setAutoPlay(true);
		switch(playbackState.getStatus()) {
			case IDLE:
				// Reloads the stored source from position 0.
				load(playbackState.getDataSource());
				break;
			case PAUSED:
				resumeMedia();
				break;
			case STOPPED:
				playbackState.setPosition(0);
				prepare();
				break;
			case PLAYBACKCOMPLETED:
				stop();
				playbackState.setPosition(0);
				prepare();
				break;
			case ERROR:
				restart();
				break;
			case PREPARED:
				if (!mediaPlayer.isPlaying()) {
					onPrepared(mediaPlayer);
				}
				break;
			case STARTED:
				// The status says started but the player is not playing, so start is issued again.
				if (!mediaPlayer.isPlaying()) {
					resumeMedia();
				} else {
					Logger.debug(TAG, "resumePlay(): Do nothing as invalid state = " + playbackState.getStatus());
				}
				break;
			case PREPARING:
			case INITIALIZED:
			default:
				Logger.debug(TAG, "resumePlay(): Do nothing as invalid state = "
						+ playbackState.getStatus());
				break;
		}
	}

	@Override
	public void pause() {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "pausePlay(): No media data or no media player.");
			return;
		}
		if (playbackState.getStatus() == PlayerState.PAUSED) {
			Logger.debug(TAG, "pausePlay(): No action, mCurrentState = PAUSED");
			return;
		}
		if (playbackState.getStatus() != PlayerState.STARTED) {
			playbackState.setAutoPlay(false);
			Logger.debug(TAG, "pausePlay(): Haven't started, stop autoplay");
			return;
		}
		try {
			Logger.debug(TAG, "pausePlay(): Current state = " + playbackState.getStatus());
			mediaPlayer.pause();
			notifyPaused();
		} catch (Exception e) {
			Logger.debug(TAG, "pausePlay(): Exception " + e.toString());
		}
	}

	@Override
	public void stop() {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "stopPlay(): No media data or no media player.");
			return;
		}
		Logger.debug(TAG, "stopPlay(): Current state = " + playbackState.getStatus());
		if (playbackState.getStatus() == PlayerState.PREPARED || playbackState.getStatus() == PlayerState.STARTED || playbackState.getStatus() == PlayerState.PAUSED
			|| playbackState.getStatus() == PlayerState.PLAYBACKCOMPLETED) {
			try {
				mediaPlayer.stop();
				cancelMessage(10);
				notifyStopped();
			} catch (Exception e) {
				Logger.debug(TAG, "stopPlay(): Exception " + e.toString());
			}
		} else {
			Logger.debug(TAG, "stopPlay(): wrong states. Don't need stop");
		}
	}

	/**
	 * Stores the position in the state as well as seeking the player; a failing seek is only
	 * logged.
	 */
	public void seekTo(int position) {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "seekTo(): No media data or no player.");
			return;
		}
		Logger.debug(TAG, "seekTo(): Current state = " + playbackState.getStatus());
		try {
			playbackState.setPosition(position);
			mediaPlayer.seekTo(position);
		} catch (Exception e) {
			Logger.debug(TAG, "seekTo(): Exception " + e.toString());
		}
	}

	/**
	 * ERROR, END and IDLE rebuild from the stored path with a reset player. STOPPED prepares again
	 * with autoplay, and PAUSED and PLAYBACKCOMPLETED seek to 0 and start at once. In any other
	 * status it does nothing.
	 */
	public void restart() {
		if (playbackState == null || mediaPlayer == null) {
			Logger.debug(TAG, "reStart(): No media data or no media player.");
			return;
		}
		Logger.debug(TAG, "reStart(): Current state = " + playbackState.getStatus());
		if (playbackState.getStatus() == PlayerState.ERROR || playbackState.getStatus() == PlayerState.END
			|| playbackState.getStatus() == PlayerState.IDLE) {
			// The player and state are reset first, so the same source is set and prepared again.
			String path = playbackState.getDataSource();
			mediaPlayer.reset();
			playbackState.reset();
			playbackState.setAutoPlay(true);
			load(path);
		} else if (playbackState.getStatus() == PlayerState.STOPPED) {
			playbackState.setAutoPlay(true);
			seekTo(0);
			prepare();
		} else if (playbackState.getStatus() == PlayerState.PAUSED) {
			seekTo(0);
			resumeMedia();
		} else if (playbackState.getStatus() == PlayerState.PLAYBACKCOMPLETED) {
			seekTo(0);
			resumeMedia();
		}
	}

	@Override
	public void setDisplay(TextureView view) {
		setDisplayInternal(view);
	}

	/**
	 * Set the media player output volume.
	 *
	 * @param volume The volume to set, from 0 to 100
	 */
	@Override
	public void setVolume(int volume) {
		if (mediaPlayer == null) {
			return;
		}
		Logger.debug(TAG, "setVolume(): Current volume = " + volume);
		// Clamps to 0..100, then scales to the player's 0.0..1.0 range: 150 becomes 1.0, -5
		// becomes 0.0 and 40 becomes 0.4, set equally on both channels.
		final float outputVolume = (volume < 0 ? 0 : Math.min(volume, 100)) * 0.01f;
		mediaPlayer.setVolume(outputVolume, outputVolume);
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer == null) {
			return false;
		}
		return mediaPlayer.isPlaying();
	}

	@Override
	public boolean isCompleted() {
		if (playbackState == null) {
			return false;
		} else {
			// END counts as completed, so a released player also reads as done.
			return playbackState.getStatus() == PlayerState.PLAYBACKCOMPLETED || playbackState.getStatus() == PlayerState.END;
		}
	}

	@Override
	public void setAutoPlay(boolean autoPlay) {
		if (playbackState != null) {
			playbackState.setAutoPlay(autoPlay);
		}
	}

	@Override
	public int getState() {
		// Returns the PlayerState ordinal, so the value depends on the enum's declaration order; 0
		// before init().
		return playbackState == null ? 0 : playbackState.getStatus().ordinal();
	}

	@Override
	public int getCurrentPosition() {
		// Asks the player directly, unlike updatePosition, which checks the status first.
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
		this.videoSizeListener = videoSizeListener;
	}

	@Override
	public void setProgressListener(PlaybackControl.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	//endregion

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		// Buffering percentages are forwarded only while STARTED; updates while preparing or
		// paused are dropped.
		if (mediaPlayer == null || playbackState == null || mainHandler == null) {
			return;
		}
		if (playbackState.getStatus() == PlayerState.STARTED) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (progressListener != null) {
						progressListener.onBufferingUpdate(percent);
					}
				}
			});
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After completion the poll keeps running and reports the stored position instead of
		// asking the player.
		notifyCompleted();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		notifyError("error_unknown", null);
		Logger.debug(TAG, "onError(): Exception what = " + what + " extra = " + extra);
		if (mp != null) {
			mp.reset();
		}
		cancelMessage(10);
		// Handled here, so the platform does not also call onCompletion over the ERROR status.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (mp == null || playbackState == null) {
			return false;
		}
		switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				playbackState.setDuration(Math.max(playbackState.getPosition(), mp.getDuration()));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progressListener != null) {
							progressListener.setDuration(playbackState.getDuration());
						}
					}
				});
				scheduleMessage(10, null, 0);
				return true;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			Logger.debug(TAG, "onPrepared");
			notifyPrepared();
			if (playbackState.getSeekPosition() != 0) {
				mediaPlayer.seekTo(playbackState.getSeekPosition());
			}
			if (playbackState.isAutoPlay()) {
				resumeMedia();
			}
		} catch (Exception e) {
			notifyError("start_media_error", e);
			Logger.debug(TAG, "onPrepared(): Exception " + e.toString());
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
		if (width != 0 && height != 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (videoSizeListener != null) {
						videoSizeListener.onVideoSizeChanged(width, height, width, height);
					}
				}
			});
		} else {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			notifyError("invalid_video_size", null);
		}
	}

	//region VideoPlayer, the engine contract that VideoManager hands out
	@Override
	public void start() {
		// Same as resume(), so the current status picks how playback continues.
		resume();
	}

	/**
	 * Plays url from startPosition. The one player is shared, so a new source resets it first.
	 */
	@Override
	public void play(String url, int startPosition) {
		init();
		// With the same resolved URL, or no player after init(), it resumes rather than reloading,
		// so a repeated play() keeps the position. Otherwise the poll is cancelled and both player
		// and state are reset, so setDataSource's duplicate and status guards let the new url
		// through.
		if (mediaPlayer == null || TextUtils.equals(playbackState.getDataSource(), UrlResolver.resolve(url))) {
			resume();
			return;
		}
		cancelMessage(10);
		mediaPlayer.reset();
		playbackState.reset();
		playbackState.setAutoPlay(true);
		load(url, startPosition);
	}

	@Override
	public void setSurface(TextureView surface) {
		setDisplay(surface);
	}

	@Override
	public boolean isPrepared() {
		// True only for PREPARED, STARTED, PAUSED and PLAYBACKCOMPLETED; getDuration uses it to
		// avoid asking an unprepared player.
		return playbackState != null && (playbackState.getStatus() == PlayerState.PREPARED
				|| playbackState.getStatus() == PlayerState.STARTED || playbackState.getStatus() == PlayerState.PAUSED
				|| playbackState.getStatus() == PlayerState.PLAYBACKCOMPLETED);
	}

	@Override
	public void setLooping(boolean looping) {
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(looping);
		}
	}

	@Override
	public int getDuration() {
		// Prefers the duration cached at first render; otherwise it asks the player only when
		// prepared, and returns 0 before that.
		if (playbackState != null && playbackState.getDuration() > 0) {
			return playbackState.getDuration();
		}
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public void setListener(final VideoPlayer.Listener listener) {
		// Adapts VideoPlayer.Listener onto EventListener and drops onPreparing, which has no
		// counterpart. It shares one field with setEventListener, so the last call of either wins.
		eventListener = listener == null ? null : new EventListener() {
			@Override
			public void onPreparing() {
			}

			@Override
			public void onPrepared() {
				listener.onPrepared();
			}

			@Override
			public void onStarted() {
				listener.onStarted();
			}

			@Override
			public void onPaused() {
				listener.onPaused();
			}

			@Override
			public void onStopped() {
				listener.onStopped();
			}

			@Override
			public void onCompleted() {
				listener.onCompleted();
			}

			@Override
			public void onError(String reason, Throwable error) {
				listener.onError(reason, error);
			}
		};
	}

	@Override
	public void setSizeListener(final VideoPlayer.SizeListener listener) {
		// Shares the videoSizeListener field with setVideoSizeListener, so the last call of either
		// wins.
		videoSizeListener = listener == null ? null : listener::onSizeChanged;
	}

	@Override
	public void setProgressListener(final VideoPlayer.ProgressListener listener) {
		// setDuration is dropped here, so VideoPlayer callers read the length through
		// getDuration(); the field is shared with the other progress-listener setter.
		progressListener = listener == null ? null : new PlaybackControl.ProgressListener() {
			@Override
			public void onPosition(int position) {
				listener.onProgress(position);
			}

			@Override
			public void onBufferingUpdate(int percent) {
				listener.onBufferingUpdate(percent);
			}

			@Override
			public void setDuration(int duration) {
			}
		};
	}
	//endregion
}
