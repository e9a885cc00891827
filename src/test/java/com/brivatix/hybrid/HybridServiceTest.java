/*
 * Runs HybridService inside Robolectric and uses the binder pool through HybridServiceConnector.
 * The service's onBind result is registered as the answer for bindService, the connector binds,
 * and binders are fetched by code. Code 2 yields none. Code 3 is an IWebInterface that fetches a
 * page from a StandInServer serving OfferwallPages, returns the body and reports the status
 * through a callback. Code 1 is an IWebOtherInterface over stored key-value data.
 */
package com.brivatix.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.brivatix.standin.OfferwallPages;
import com.brivatix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sow.cn.IWebCallback;
import sow.cn.IWebInterface;
import sow.cn.IWebOtherInterface;
import sow.hybrid.HybridServiceConnector;

/** Binds HybridService through the page's connector and uses the binders of its pool. */
@RunWith(RobolectricTestRunner.class)
public class HybridServiceTest {
    @Test
    public void bindsAndServesHttpAndPrefsBinders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HybridService.class);
        // The service is created and bound by hand, and its binder is handed to the shadow.
        // Robolectric's bindService only returns a binder that was registered this way.
        IBinder pool = Robolectric.buildService(HybridService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, HybridService.class), pool);

        HybridServiceConnector connector = new HybridServiceConnector(app);
        connector.bind();
        // The connection callback is posted to the main looper, so the looper must be idled before
        // getBinder can see the pool.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(connector.getBinder(2));

        StandInServer server = new StandInServer();
        OfferwallPages.install(server);
        try {
            List<String> answers = new ArrayList<>();
            // execute both returns the page body and calls onResponse with the status as a string.
            // The test checks the bridge marker in the text and a single "200".
            String body = IWebInterface.Stub.asInterface(connector.getBinder(3)).execute(
                    server.url("/offerwall/index.html"), 0, null, null, "test", 5000,
                    new IWebCallback.Stub() {
                        public void onResponse(String code, String content) { answers.add(code); }
                    });
            assertTrue(body.contains("owJSBridge"));
            assertEquals(List.of("200"), answers);
        } finally {
            server.stop();
        }

        // Code 1 is used after the server has stopped. The value "3", saved as a string, must come
        // back as the int 3 from getCount.
        IWebOtherInterface prefs = IWebOtherInterface.Stub.asInterface(connector.getBinder(1));
        prefs.setLocalData("ow_count", "3");
        assertTrue(prefs.hasKey("ow_count"));
        assertEquals(3, prefs.getCount("ow_count"));
        assertEquals(app.getPackageName(), prefs.getName());
        connector.unbind();
    }
}
