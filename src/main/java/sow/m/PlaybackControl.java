/*
 * Contract for a single player. Callers init it, load a path with a start position, attach a
 * TextureView, then resume, pause or stop it and release it at the end. Lifecycle events, video
 * size and progress come back through three separate listener interfaces, each set by its own
 * setter.
 */
package sow.m;

import android.view.TextureView;

/**
 * Control surface of one playback engine, as MediaPlayerWrapper offers it: load a source, show it
 * on a TextureView and drive it, with events, size and position reported to the listeners.
 */
public interface PlaybackControl {

    void init();

    void release();

    /**
     * position is where playback starts in the new source, so a caller can continue from an
     * earlier point.
     */
    void load(String path, int position);

    void resume();

    void pause();

    void stop();

    void setDisplay(TextureView view);

    /**
     * @param volume from 0 to 100
     */
    void setVolume(int volume);

    boolean isPlaying();

    boolean isCompleted();

    void setAutoPlay(boolean autoPlay);

    int getState();

    int getCurrentPosition();

    void setEventListener(EventListener listener);

    void setVideoSizeListener(VideoSizeListener listener);

    void setProgressListener(ProgressListener listener);

    interface EventListener {
        void onPreparing();

        void onPrepared();

        void onStarted();

        void onPaused();

        void onStopped();

        void onCompleted();

        void onError(String reason, Throwable error);
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, int ratioWidth, int ratioHeight);
    }

    interface ProgressListener {
        void onPosition(int position);

        void onBufferingUpdate(int percent);

        void setDuration(int duration);
    }
}
