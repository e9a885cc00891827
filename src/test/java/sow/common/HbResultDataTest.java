package sow.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sow.ad.AdData;
import sow.offerwall.AppContext;

/**
 * Whether an ad's creative is cached, and caching it: an image ad and a video ad whose placement
 * needs the video cached.
 */
@RunWith(RobolectricTestRunner.class)
public class HbResultDataTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        // Every path under /c/ answers here. The .png suffix picks the image answer, and anything
        // else gets the video answer.
        server.route("/c/", hit -> hit.uri.endsWith(".png")
                ? new StandInServer.Answer(200, "image/png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
                : StandInServer.Answer.text(200, "video/mp4", "0123456789"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    AdData ad(String creative) throws Exception {
        // Both tests share ad 9001 and cache_mode 1 in the placement config; only the creative
        // JSON differs.
        return new AdData(new JSONObject("{ad_id:'9001', cid:'c9001', placement_config:{cache_mode:1}, creative:" + creative + "}"));
    }

    /** Image lookups go through the image loader's disk cache, which blocks: run them off the main thread. */
    static <T> T offMain(java.util.concurrent.Callable<T> work) throws Exception {
        // The work runs on its own thread while this thread keeps idling the main looper. Anything
        // the worker posts to the main thread therefore completes, instead of leaving the worker
        // blocked on it.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(work);
        Thread thread = new Thread(task);
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get() returns the worker's result or rethrows its failure wrapped in an
        // ExecutionException.
        return task.get();
    }

    @Test
    public void imageAdIsReadyOnceItsImageIsCached() throws Exception {
        AdData ad = ad("{type:'image', image_url:'" + server.url("/c/a.png") + "'}");
        assertEquals(Pair.create(false, "image"), offMain(() -> HbResultData.checkErrorType(ad)));
        offMain(() -> {
            HbResultData.preloadImage(ad);
            return null;
        });
        assertEquals(Pair.create(true, ""), offMain(() -> HbResultData.checkErrorType(ad)));
    }

    @Test
    public void videoAdIsReadyOnceItsVideoIsCached() throws Exception {
        AdData ad = ad("{type:'video', video_url:'" + server.url("/c/a.mp4") + "'}");
        // Video checks run directly on the test thread, unlike the image checks above.
        assertEquals(Pair.create(false, "video"), HbResultData.checkErrorType(ad));
        BlockingQueue<Integer> finished = new ArrayBlockingQueue<>(1);
        // The callback hands its Integer to the queue. The test expects 0 to arrive within 10 s,
        // and only then is the video counted as cached.
        HbResultData.cacheVideo(ad, finished::add, 10000);
        assertEquals(Integer.valueOf(0), finished.poll(10, TimeUnit.SECONDS));
        assertEquals(Pair.create(true, ""), HbResultData.checkErrorType(ad));
    }
}
