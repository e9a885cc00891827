/*
 * Bound service that gives each client a binder pool built on the service's own context, and it
 * passes its resources through a wrapper.
 */
package com.brivatix.hybrid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import sow.hybrid.HybridServiceConnector;
import sow.resources.ResourcesHelper;

public class HybridService extends Service {

    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // onBind uses this field; Android calls onCreate before onBind, so it is set before any
        // client binds.
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new HybridServiceConnector.BinderPoolImpl(context);
    }

    @Override
    public Resources getResources() {
        // Resources pass through ResourcesHelper, as they do in the hybrid activities.
        return ResourcesHelper.wrap(super.getResources());
    }
}
