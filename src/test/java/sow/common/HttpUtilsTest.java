package sow.common;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("token")
                    + " " + body.toString(StandardCharsets.UTF_8.name());
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            HttpResponse response = HttpUtils.postJson("test", url, Collections.singletonMap("token", "t1"),
                    new JSONObject().put("k", "v"), 5000, 5000);
            assertEquals(201, response.getStatusCode());
            assertEquals("POST t1 {\"k\":\"v\"}", response.getContent());
        } finally {
            server.stop(0);
        }
    }
}
