/*
 * Checks that TaskHelper runs a CallbackTask's loadData off the main thread. A successful result
 * must reach onResult on the main looper's thread, and a thrown exception must reach onError
 * alone. Probe records the threads and outcomes, and await waits for the background load and then
 * idles the main looper so delivery can run.
 */
package com.brivatix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sow.game.CallbackTask;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    /**
     * Records which thread loaded, which thread got the result, and what was delivered or raised.
     */
    static class Probe extends CallbackTask<String> {
        final Exception failure;
        /**
         * Counted down when loadData starts, so await can wait for the background work to begin.
         */
        final CountDownLatch loaded = new CountDownLatch(1);
        Thread loadThread;
        Thread resultThread;
        String delivered;
        Throwable error;

        Probe(Exception failure) {
            super(() -> true);
            this.failure = failure;
        }

        @Override
        public String loadData() throws Exception {
            loadThread = Thread.currentThread();
            loaded.countDown();
            // When a failure was given, it is thrown as is, so onError can be checked against the
            // same instance.
            if (failure != null) throw failure;
            return "loaded";
        }

        @Override
        public void onResult(String result) {
            resultThread = Thread.currentThread();
            delivered = result;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    }

    /**
     * Waits up to 5 s for loadData to start, then idles the main looper for up to 50 rounds of 20
     * ms until a result or error is recorded.
     */
    private static void await(Probe probe) throws InterruptedException {
        probe.loaded.await(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && probe.delivered == null && probe.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsOffMainThreadAndDeliversOnMainThread() throws Exception {
        Probe probe = new Probe(null);
        TaskHelper.getInstance().run(probe);
        await(probe);
        // The load must not run on the main looper's thread, while the result must be delivered
        // there.
        assertNotSame(Looper.getMainLooper().getThread(), probe.loadThread);
        assertSame(Looper.getMainLooper().getThread(), probe.resultThread);
        assertEquals("loaded", probe.delivered);
        assertNull(probe.error);
    }

    @Test
    public void failureReachesOnErrorOnly() throws Exception {
        Exception boom = new IllegalStateException("boom");
        Probe probe = new Probe(boom);
        TaskHelper.getInstance().run(probe);
        await(probe);
        // The exact exception instance arrives, not a wrapper, and onResult is never called.
        assertSame(boom, probe.error);
        assertNull(probe.delivered);
        assertNull(probe.resultThread);
    }
}
