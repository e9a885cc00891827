/*
 * Sends a JSON POST to a local echo route. It checks that the 201 status and the body the server
 * saw, built from the method, the token header and the JSON body, come back in the response.
 */
package sow.common;

import static org.junit.Assert.assertEquals;

import com.brivatix.standin.StandInServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sow.net.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void postsBodyAndHeadersAndReadsAnswer() throws Exception {
        StandInServer server = new StandInServer();
        // A non-200 status shows the code is read from the server's answer. The echoed text proves
        // the method, header and body all reached the server.
        server.route("/echo", hit -> StandInServer.Answer.text(201, "text/plain",
                hit.method + " " + hit.headers.get("token") + " " + hit.body));
        try {
            // The two 5000 values are the timeouts passed to postJson; "test" is passed as its
            // first argument.
            HttpResponse response = HttpUtils.postJson("test", server.url("/echo"), Collections.singletonMap("token", "t1"),
                    new JSONObject().put("k", "v"), 5000, 5000);
            assertEquals(201, response.getStatusCode());
            assertEquals("POST t1 {\"k\":\"v\"}", response.getContent());
        } finally {
            server.stop();
        }
    }
}
