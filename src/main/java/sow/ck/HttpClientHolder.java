/*
 * Supplies one shared OkHttpClient that resolves names through ClientDns and reports call events
 * to ClientEventListener, held in the static nested Holder, whose INSTANCE is created the first
 * time Holder is used.
 */
package sow.ck;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    public final OkHttpClient httpClient = new OkHttpClient.Builder().dns(new ClientDns())
            .eventListener(new ClientEventListener())
            .build();

    public static class Holder {
        public static final HttpClientHolder INSTANCE = new HttpClientHolder();

        public static HttpClientHolder getInstance() {
            return INSTANCE;
        }
    }

    public HttpClientHolder() {
    }
    public static HttpClientHolder getInstance() {
        return Holder.getInstance();
    }
}
