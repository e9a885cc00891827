/*
 * EventBus calls a registered listener at once when dispatch runs on the main thread. A dispatch
 * from a worker thread is queued onto the main looper instead. Dispatches to other keys are
 * ignored, and nothing reaches the listener after it unregisters. Each payload is recorded as
 * type=payload so both values are checked.
 */
package sow.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void deliversKeyValueToListenersUntilUnregistered() throws Exception {
        List<String> got = new ArrayList<>();
        EventListener listener = (type, payload) -> got.add(type + "=" + payload);
        EventBus bus = EventBus.getInstance();
        bus.register("r_p", listener);

        bus.dispatch("r_p", "ac_on");
        assertEquals(List.of("r_p=ac_on"), got);

        Thread worker = new Thread(() -> bus.dispatch("r_p", "from_worker"));
        worker.start();
        worker.join();
        // The worker has finished, yet its dispatch has not run: it was posted to the main looper,
        // which only idle() drains.
        assertEquals(1, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("r_p=from_worker", got.get(1));

        bus.dispatch("other", "x");
        bus.unregister("r_p", listener);
        bus.dispatch("r_p", "late");
        // Neither the dispatch to another key nor the one after unregistering reached the
        // listener, so the count stays at 2.
        assertEquals(2, got.size());
        assertFalse(bus.listeners.containsKey("r_p") && bus.listeners.get("r_p").contains(listener));
    }
}
