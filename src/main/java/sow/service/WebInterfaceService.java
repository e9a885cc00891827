/*
 * Serves IWebInterface Binder calls by running each request through a fresh WebRequester built on
 * the stored context. The requester's return value goes straight back to the caller, and its
 * asynchronous code and content are forwarded to the caller's IWebCallback.
 */
package sow.service;

import android.content.Context;
import android.os.RemoteException;

import sow.cn.IWebCallback;
import sow.cn.IWebInterface;
import sow.callback.ResultCallback;
import sow.log.Logger;
import sow.web.WebRequester;

public class WebInterfaceService extends IWebInterface.Stub {
    public Context context;

    public WebInterfaceService(Context context) {
        this.context = context;
    }

    @Override
    public String execute(String url, int method, String body, String contentType, String tag, int timeoutMs, final IWebCallback callback) throws RemoteException {
        // A new requester per call, so no requester state carries over between Binder calls;
        // setEnabled(false) is applied before execute runs.
        WebRequester requester = new WebRequester(this.context, true);
        requester.setEnabled(false);
        return requester.execute(url, method, body, contentType, tag, timeoutMs, null, new ResultCallback<String, String>() {
            @Override
            public void onResult(String code, String content) {
                try {
                    // A null callback simply drops the result. An exception from the remote
                    // callback is logged under the WebAidlInterface tag instead of propagating
                    // into the requester.
                    if (callback != null) {
                        callback.onResponse(code, content);
                    }
                } catch (Exception e) {
                    Logger.log("WebAidlInterface", e.getLocalizedMessage());
                }
            }
        });
    }
}
