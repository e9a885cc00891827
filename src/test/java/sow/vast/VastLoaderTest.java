package sow.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sow.offerwall.AppContext;

/**
 * Caching a creative URL to a file: a download, then a cache hit, and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class VastLoaderTest {
    StandInServer server;
    /**
     * Capacity 4 is more than any test needs. A fifth unread result would make add throw.
     */
    final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
    final VastLoadListener listener = new VastLoadListener() {
        @Override
        public void onError(String url, VastError error) {
            results.add("error " + url);
        }

        @Override
        public void onSuccess(String url, String path, long length) {
            results.add(url + " " + path + " " + length);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        server.route("/v/", hit -> hit.uri.contains("missing")
                ? StandInServer.Answer.text(404, "text/plain", "none")
                : StandInServer.Answer.text(200, "video/mp4", "0123456789"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cachesTheUrlThenAnswersFromTheCache() throws Exception {
        VastLoader loader = new VastLoader(RuntimeEnvironment.getApplication());
        String url = server.url("/v/ad.mp4");
        loader.setUrl(url);
        loader.load(listener, "p1", "a1", 1L);
        // Splitting on spaces works only because neither the URL nor the cache path contains a
        // space.
        String[] loaded = results.poll(10, TimeUnit.SECONDS).split(" ");
        assertEquals(url, loaded[0]);
        // The reported length equals the 10-byte body the server sent.
        assertEquals("10", loaded[2]);
        assertTrue(new File(loaded[1]).isFile());
        // The second load for the same URL answers from the cached file with length 0. The single
        // server hit confirms that no second request was made.
        loader.load(listener, "p1", "a1", 1L);
        assertEquals(url + " " + loaded[1] + " 0", results.poll(1, TimeUnit.SECONDS));
        assertEquals(1, server.hits().size());
    }

    @Test
    public void failedDownloadAndMissingUrlAreErrors() throws Exception {
        VastLoader loader = new VastLoader(RuntimeEnvironment.getApplication());
        loader.setUrl(server.url("/v/missing.mp4"));
        loader.load(listener, "p1", "a1", 1L);
        // The error line ends right after the space, so the error callback gets an empty URL
        // rather than null.
        assertEquals("error ", results.poll(10, TimeUnit.SECONDS));
        // An empty URL also ends in onError, and within a second.
        loader.setUrl("");
        loader.load(listener, "p1", "a1", 1L);
        assertEquals("error ", results.poll(1, TimeUnit.SECONDS));
    }
}
