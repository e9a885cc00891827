/*
 * Gives lazy access to a single shared VideoManager and records the last playback position for
 * each video URL. The first call to getInstance picks the player once, for the whole process: the
 * ExoPlayer-based one when the ExoPlayer library class is present and the SDK flag enables it,
 * otherwise the MediaPlayer wrapper. Position reads and writes are synchronized on the manager.
 */
package sow.m;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sow.offerwall.AppContext;
import sow.cl.Reflector;
import sow.init.SdkInitializer;
import sow.log.Logger;
import sow.p.MediaPlayerWrapper;
import sow.t.ExoPlayerImpl;

public class VideoManager {

    public static volatile VideoManager instance;
    // Key : url, value : current position
    public final Map<String, Integer> positions;
    public static VideoPlayer player;

    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    // Both conditions must hold; if the library is absent, the flag alone does not
                    // select ExoPlayer.
                    if (Reflector.classExists("com.google.android.exoplayer2.ExoPlayer")
                            && SdkInitializer.useExoPlayer) {
                        Logger.d("VideoManager", "Use ExoPlayer");
                        player = new ExoPlayerImpl(AppContext.get());
                    } else {
                        player = new MediaPlayerWrapper();
                        Logger.d("VideoManager", "Use MediaPlayer");
                    }
                    // Published only after the player is set, so no thread sees the instance
                    // without its player.
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    public VideoManager() {
        positions = new HashMap<>();
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    /**
     * A null or empty URL is ignored, so no position is stored under it.
     */
    public synchronized void savePosition(final String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.i("VideoManager", "addCurrPosition  url : " + url + "  pos : " + position);
        positions.put(url, position);
    }

    /**
     * Returns 0 both for a null or empty URL and for one with no saved position. Callers cannot
     * tell a saved 0 from no entry.
     */
    public synchronized int getPosition(final String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // Checking for the key before the lookup avoids unboxing a null Integer when the URL has
        // no entry.
        if (positions.containsKey(url)) {
            return positions.get(url);
        }
        return 0;
    }

    public synchronized void clearPosition(final String url) {
        Logger.i("VideoManager", "clearCurrPosition  : " + url);
        positions.remove(url);
    }
}
