/*
 * Defines what a video playback engine must provide: loading a URL at a start position, start,
 * pause and stop controls, seeking, volume, looping and rendering onto a TextureView. Three
 * separate callback interfaces report state changes, video size, and progress or buffering. The
 * instance methods of VideoManager return an object of this type.
 */
package sow.m;

import android.view.TextureView;

public interface VideoPlayer {

    void prepare();

    void start();

    void play(final String url, int startPosition);

    void pause();

    void stop();

    void release();

    void setSurface(TextureView surface);

    void seekTo(final int position);

    boolean isPlaying();

    boolean isPrepared();

    void setLooping(boolean looping);

    /**
     * @param volume from 0 (mute) to 100
     */
    void setVolume(int volume);

    int getDuration();

    int getCurrentPosition();

    void setListener(Listener listener);

    void setSizeListener(SizeListener listener);

    void setProgressListener(ProgressListener listener);

    interface Listener {
        void onPrepared();

        void onStarted();

        void onPaused();

        void onStopped();

        void onCompleted();

        void onReleased();

        /**
         * Gives a message together with the throwable that caused the error.
         */
        void onError(final String error, Throwable e);
    }

    interface SizeListener {
        void onSizeChanged(final int width, int height, int ratioWidth, int ratioHeight);
    }

    interface ProgressListener {
        void onProgress(int currentPosition);

        void onBufferingUpdate(int percent);

        void onSeekComplete(int percent);
    }
}
