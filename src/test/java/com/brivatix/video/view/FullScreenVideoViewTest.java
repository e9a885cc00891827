/*
 * Tests FullScreenVideoView inside FullScreenActivity with Robolectric's ShadowMediaPlayer. Its
 * MediaInfo scripts a 6000 ms video that starts rendering at 100 ms and can raise an error at a
 * chosen offset. show builds an AdData from JSON with a 2 s reward time and tracker URLs on a
 * StandInServer, starts the activity through FullScreenAd, and keeps its video view. play advances
 * the main looper in 250 ms steps so scripted player events and the view's timers fire. tracked
 * collects the request paths the server received.
 */
package com.brivatix.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.brivatix.R;
import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.mads.FullScreenActivity;
import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sow.ad.AdData;
import sow.ad.FullScreenAd;
import sow.ad.InterstitialAdListener;
import sow.loader.AdResponse;
import sow.m.PlayerState;
import sow.offerwall.AppContext;
import sow.p.MediaPlayerWrapper;

/**
 * A full-screen video ad shown by the Mads full-screen activity on the MediaPlayer engine: reward
 * at the reward time, skip, close with confirmation, player error, and its trackers reaching the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoViewTest {
    StandInServer server;
    FullScreenActivity activity;
    FullScreenVideoView view;
    /**
     * Listener callbacks in call order. Tests compare the whole list.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        AppContext.set(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        // Every tracker and icon URL is under /t/, so this one route answers all of them with 200
        // "ok".
        server.route("/t/", hit -> StandInServer.Answer.text(200, "text/plain", "ok"));
    }

    @After
    public void tearDown() {
        // The video is released only when a test left view set. The first test releases it itself
        // and sets view to null, so release is not called twice.
        if (view != null) {
            view.release();
        }
        server.stop();
    }

    /** A 6 s video that rewards after 2 s; playback errs at errorAt ms when errorAt > 0. */
    void show(AdFormat format, int errorAt) throws Exception {
        String video = server.url("/v/ad.mp4");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(6000, 0);
        // Rendering start is scheduled at 100 ms, so the video starts showing almost at once in
        // looper time.
        info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // errorAt 0 schedules no error. For example, errorAt 1000 makes the player fail one second
        // in, before the 2 s reward time.
        if (errorAt > 0) {
            info.scheduleErrorAtOffset(errorAt, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        // The info is keyed by this URL's DataSource, so the view must give the player exactly
        // this URL to get the scripted behaviour.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), info);
        // org.json accepts the single quotes and unquoted keys used here. reward_time 2 matches
        // the two seconds the tests wait for the reward.
        JSONObject ad = new JSONObject("{ad_id:'7001', cid:'c7001', title:'Video Game', content:'Play now', cta:'Install',"
                + "reward_time:2, icon_url:'" + server.url("/t/icon.png") + "', creative:{type:'video', video_url:'" + video + "'},"
                + "imp_track_urls:['" + server.url("/t/imp") + "'],"
                + "video_trackings:{start:['" + server.url("/t/start") + "'], first_quartile:['" + server.url("/t/q1") + "'],"
                + "midpoint:['" + server.url("/t/mid") + "'], third_quartile:['" + server.url("/t/q3") + "']}}");
        FullScreenAd fullScreenAd = new FullScreenAd();
        // Only show error, click, completion and close are recorded. onAdCompleted is stored as
        // "rewarded".
        fullScreenAd.init(new AdResponse("p7001", new AdData(ad)), new InterstitialAdListener() {
            public void onAdLoaded() {
            }

            public void onAdLoadError(AdError error) {
            }

            public void onAdShowError(AdError error) {
                events.add("showError");
            }

            public void onAdShown() {
            }

            public void onAdClicked() {
                events.add("clicked");
            }

            public void onAdCompleted() {
                events.add("rewarded");
            }

            public void onAdClosed() {
                events.add("closed");
            }
        });
        fullScreenAd.setAdFormat(format);
        // start only records an Intent. The activity is built from the next started Intent, and
        // its videoView is kept for the tests.
        FullScreenActivity.start(RuntimeEnvironment.getApplication(), fullScreenAd);
        activity = Robolectric.buildActivity(FullScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        view = activity.videoView;
    }

    /**
     * Example: play(1500) runs six 250 ms steps (t = 0, 250, ..., 1250) and then a final idle,
     * while play(0) only idles. The 5 ms sleeps give other threads a moment between steps.
     */
    void play(long millis) {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> tracked() throws Exception {
        // Waits half a second so background tracker requests have arrived, then returns every
        // hit's URI in arrival order.
        Thread.sleep(500);
        List<String> paths = new ArrayList<>();
        for (StandInServer.Hit hit : server.hits()) {
            paths.add(hit.uri);
        }
        return paths;
    }

    @Test
    public void rewardedVideoRewardsAtRewardTimeAndFiresTrackers() throws Exception {
        show(AdFormat.REWARDED_AD, 0);
        // At 1200 ms playback has started but the 2 s reward time has not been reached. After
        // another 1500 ms (2700 ms in all) exactly one reward is recorded.
        play(1200);
        assertEquals(PlayerState.STARTED.ordinal(), view.getCurrentState());
        assertFalse("no reward before the reward time", events.contains("rewarded"));
        play(1500);
        assertEquals(List.of("rewarded"), events);
        // 4000 ms more runs past the 6000 ms end, so the view is finished and shows the end card
        // with the ad's title.
        play(4000);
        assertTrue(view.finished);
        assertEquals(View.VISIBLE, view.companionContainer.getVisibility());
        assertEquals("Video Game", ((android.widget.TextView) view.findViewById(R.id.tv_end_title)).getText().toString());
        // Closing after the end finishes the activity. The events list still holds only the
        // reward, with no "closed" entry.
        view.handleClose();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("rewarded"), events);
        List<String> tracked = tracked();
        // In a 6000 ms video the quartile marks fall at 1500, 3000 and 4500 ms, and this run
        // passes all of them.
        for (String path : new String[]{"/t/imp", "/t/start", "/t/q1", "/t/mid", "/t/q3"}) {
            assertTrue(path + " in " + tracked, tracked.contains(path));
        }
        // The thread is taken before release, because view is set to null afterwards. join waits
        // up to 2 s for it to end.
        HandlerThread polling = ((MediaPlayerWrapper) view.player).handlerThread;
        view.release();
        view = null;
        polling.join(2000);
        assertFalse("release ends the polling thread", polling.isAlive());
    }

    @Test
    public void closeBeforeRewardTimeAsksAndSkipAfterItCompletes() throws Exception {
        show(AdFormat.REWARDED_AD, 0);
        play(1000);
        // At 1000 ms, before the reward time, a close opens a dialog. Cancel dismisses it and
        // playback goes on.
        view.handleClose();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_close_cancel).performClick();
        assertFalse(dialog.isShowing());
        // At 2500 ms the skip time has been reached. A close now marks the video finished, after
        // idling the player is STOPPED, and the third close finishes the activity.
        play(1500);
        assertTrue(view.skipOffView.isSkipTimeReached());
        view.handleClose();
        assertTrue("a skip after the reward time completes the video", view.finished);
        play(0);
        assertEquals(PlayerState.STOPPED.ordinal(), view.getCurrentState());
        view.handleClose();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("rewarded"), events);
    }

    @Test
    public void interstitialCannotCloseBeforeSkipTime() throws Exception {
        show(AdFormat.INTERSTITIAL, 0);
        play(1000);
        // For an interstitial at 1000 ms a close does nothing: no event, and the close button
        // stays GONE. By 2500 ms the button is VISIBLE.
        view.handleClose();
        assertTrue(events.isEmpty());
        assertEquals(View.GONE, view.skipOffView.closeButton.getVisibility());
        play(1500);
        assertEquals(View.VISIBLE, view.skipOffView.closeButton.getVisibility());
    }

    @Test
    public void playerErrorEndsTheVideoWithoutCompletionAndAReplayRecovers() throws Exception {
        // The error fires at 1000 ms. After 1500 ms both the view and the wrapper report ERROR,
        // and the view is flagged errored.
        show(AdFormat.REWARDED_AD, 1000);
        play(1500);
        assertEquals(PlayerState.ERROR.ordinal(), view.getCurrentState());
        MediaPlayerWrapper wrapper = (MediaPlayerWrapper) view.player;
        assertEquals(PlayerState.ERROR.ordinal(), wrapper.getState());
        assertTrue(view.errored);
        view.handleClose();
        assertTrue(activity.isFinishing());
        // Playback ended at the 1000 ms error, so the 4500 ms third-quartile tracker is never hit.
        assertFalse(tracked().contains("/t/q3"));
        // After the error, startPlay must bring the same wrapper back to STARTED within 500 ms of
        // looper time, with no new source set.
        view.startPlay();
        play(500);
        assertEquals("the same source plays again", PlayerState.STARTED.ordinal(), wrapper.getState());
    }
}
