/*
 * Runs OWLoginHelper.login end to end: the advertising id is read from the device_helper settings
 * and sent to the server, then the returned user id, name and token are kept and reported as a
 * game_common_event. setUp clears the stored login and the cached DeviceHelper.gaid, so the value
 * each test writes into the settings is the one that gets read.
 */
package sow.helper;

import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.cl.SharedSettings;
import sow.task.TaskTestEnv;
import sow.util.DeviceHelper;
import sow.util.LoginPrefs;

/** Logging in to the offerwall through the stand-in and keeping the login. */
@RunWith(RobolectricTestRunner.class)
public class OWLoginHelperTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();

    @Before
    public void setUp() throws Exception {
        LoginPrefs.clearLoginInfo();
        // gaid is cached statically, and a value left in it would bypass the one the test writes
        // into device_helper.
        DeviceHelper.gaid = null;
    }

    @Test
    public void logsInKeepsTheLoginAndReportsIt() throws Exception {
        new SharedSettings(env.app, "device_helper").putString("gaid", "gaid-1");
        OWLoginHelper helper = OWLoginHelper.getInstance();
        // The callback may run on another thread, hence the thread-safe list; settleUntil waits
        // until it holds a value.
        List<String> userIds = new CopyOnWriteArrayList<>();
        helper.login(env.app, "test", userIds::add);
        TaskTestEnv.settleUntil(() -> !userIds.isEmpty(), 10000);

        assertEquals("gu_1", userIds.get(0));
        assertEquals("Player 1", helper.getUserName());
        assertFalse(helper.getToken().isEmpty());
        Map<String, String> event = events("game_common_event").get(0);
        assertEquals("login", event.get("portal"));
        assertEquals("true", event.get("isSuccess"));
        assertEquals("gu_1", event.get("guser_id"));

        // With a login already kept, loginIfNeeded must send nothing, so the server's hit count
        // stays the same.
        int hits = env.server.hits().size();
        helper.loginIfNeeded(env.app, "test");
        TaskTestEnv.settle(300);
        assertEquals(hits, env.server.hits().size());
    }

    @Test
    public void withoutAnAdvertisingIdNothingIsSent() throws Exception {
        // An empty gaid stops the login before any request: the callback still gets an empty user
        // id, and the event's code is -1.
        new SharedSettings(env.app, "device_helper").putString("gaid", "");
        List<String> userIds = new CopyOnWriteArrayList<>();
        OWLoginHelper.getInstance().login(env.app, "test", userIds::add);
        TaskTestEnv.settleUntil(() -> !userIds.isEmpty(), 10000);

        assertEquals("", userIds.get(0));
        assertEquals(0, env.server.hits().size());
        assertEquals("-1", events("game_common_event").get(0).get("code"));
    }
}
