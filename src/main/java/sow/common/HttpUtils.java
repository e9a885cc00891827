/*
 * GET and POST go through execute, which copies headers onto the request, derives a client with
 * the given timeouts, runs the call synchronously and reads the whole body as text.
 * try-with-resources closes the response before returning, so callers get only the code and text.
 * Non-2xx codes come back as results; only transport failures throw IOException.
 */
package sow.common;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

import sow.ck.HttpClientHolder;
import sow.log.Logger;
import sow.net.HttpResponse;

/**
 * The SDK's HTTP client, over the shared OkHttp client of HttpClientHolder. Timeouts are in
 * milliseconds; the tag names the caller in the log.
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static HttpResponse post(String tag, String url, Map<String, String> headers, byte[] body,
                                    int connectTimeout, int readTimeout) throws IOException {
        // The media type follows a caller-supplied Content-Type header, else JSON in UTF-8. An
        // invalid type string makes MediaType.get throw IllegalArgumentException.
        String type = headers == null ? null : headers.get("Content-Type");
        RequestBody requestBody = RequestBody.create(body, type == null ? JSON : MediaType.get(type));
        return execute(tag, new Request.Builder().url(url).post(requestBody), headers, connectTimeout, readTimeout);
    }

    public static HttpResponse postJson(String tag, String url, Map<String, String> headers, JSONObject body,
                                        int connectTimeout, int readTimeout) throws IOException {
        // Posts the UTF-8 bytes of body.toString(); a null body throws before any request is made.
        return post(tag, url, headers, body.toString().getBytes("UTF-8"), connectTimeout, readTimeout);
    }

    public static HttpResponse get(String tag, String url, Map<String, String> headers,
                                   int connectTimeout, int readTimeout) throws IOException {
        return execute(tag, new Request.Builder().url(url).get(), headers, connectTimeout, readTimeout);
    }

    private static HttpResponse execute(String tag, Request.Builder builder, Map<String, String> headers,
                                        int connectTimeout, int readTimeout) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    // Entries with a null key or value are skipped, and header replaces any
                    // earlier value with the same name.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        // newBuilder reuses the base client's connection pool and dispatcher and changes only the
        // two timeouts: 5000 and 10000 give five and ten seconds.
        OkHttpClient client = HttpClientHolder.getInstance().httpClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            // A missing body gives an empty string; string() reads the whole response into memory.
            String content = response.body() == null ? "" : response.body().string();
            Logger.d("Http." + tag, request.method() + " " + request.url() + " -> " + response.code());
            return new HttpResponse(response.code(), content);
        }
    }
}
