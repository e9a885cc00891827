/*
 * OkHttp listener that overrides only callFailed, logging the request URL and exception. Every
 * other event keeps the base class's no-op behaviour.
 */
package sow.ck;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;
import sow.log.Logger;

/**
 * Logs calls that fail.
 */
public class ClientEventListener extends EventListener {
    @Override
    public void callFailed(Call call, IOException ioe) {
        Logger.w("HttpClient", call.request().url() + " failed: " + ioe);
    }
}
