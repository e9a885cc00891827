package sow.service;

import android.content.Context;
import android.os.RemoteException;

import sow.cn.IWebCallback;
import sow.cn.IWebInterface;
import sow.callback.ResultCallback;
import sow.log.Logger;
import sow.web.WebRequester;

/**
 * Runs a web request for a binder caller. Whatever execute returns is handed back, and results
 * also go to the optional callback.
 */
public class WebInterfaceService extends IWebInterface.Stub {
    public Context context;

    public WebInterfaceService(Context context2) {
        this.context = context2;
    }

    @Override
    public String execute(String str, int i, String str2, String str3, String str4, int i2, final IWebCallback callback) throws RemoteException {
        WebRequester requester = new WebRequester(this.context, true);
        requester.setEnabled(false);
        return requester.execute(str, i, str2, str3, str4, i2, null, new ResultCallback<String, String>() {
            @Override
            public void onResult(String str, String str2) {
                // A null callback skips delivery. An exception from the remote callback is only
                // logged and never thrown back into the requester.
                try {
                    if (callback != null) {
                        callback.onResponse(str, str2);
                    }
                } catch (Exception e) {
                    Logger.log("WebAidlInterface", e.getLocalizedMessage());
                }
            }
        });
    }
}
