/*
 * Binds to HybridService and keeps the returned binder-pool proxy in the service field, from which
 * getBinder fetches per-type binders. The proxy is set only once the connection callback runs, so
 * getBinder returns null until bind() has completed asynchronously. A death recipient clears the
 * proxy and calls bind() again. This recovers the connection after the remote process dies.
 * BinderPoolImpl is the service-side pool that answers the type queries.
 */
package sow.hybrid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivatix.hybrid.HybridService;

import sow.log.Logger;
import sow.remote.IBinderPool;

public class HybridServiceConnector {
    public Context context;

    public HybridServiceConnector(Context ctx) {
        this.context = ctx;
    }

    public IBinderPool service;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (service != null) {
                service = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the pool interface; it is then linked to death
            // so a crash of the remote side triggers binderDied.
            HybridServiceConnector.this.service =IBinderPool.Stub.asInterface(service);
            try {
                if (HybridServiceConnector.this.service != null) {
                    HybridServiceConnector.this.service.asBinder().linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException re) {
                Logger.log("Hybrid", re.getLocalizedMessage());
            }
        }
    };

    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (service != null) {
                try {
                    // Removes the registration from the dead binder before the proxy is dropped; a
                    // failure here is only logged so the rebind still happens.
                    service.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    Logger.log("Hybrid", e.getLocalizedMessage());
                }
                service = null;
            }
            // Rebinding runs even if the proxy was already null; onServiceConnected will later set
            // a fresh proxy and link the recipient again.
            bind();
        }
    };

    //service bind
    public void bind() {
        Intent intent = new Intent(context, HybridService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // unbindService throws if this connection is not bound, so the exception is swallowed to
        // let unbind be called at any time.
        try {
            context.unbindService(connection);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when not yet connected, when the remote query throws, or when the pool has no
     * binder for the type.
     */
    public IBinder getBinder(int type) {
        IBinder binder = null;
        try {
            // The field is read once into a local so a concurrent disconnect cannot null it
            // between the check and the call.
            IBinderPool pool = this.service;
            if (pool != null) {
                binder = pool.queryBinder(type);
            }
        } catch (RemoteException re) {
            Logger.log("Hybrid", re.getLocalizedMessage());
        }
        return binder;
    }

    public static class BinderPoolImpl extends IBinderPool.Stub {

        public final Context context;

        public BinderPoolImpl(Context context) {
            this.context = context;
        }

        @Override
        public IBinder queryBinder(int type) throws RemoteException {
            Binder binder = null;
            // Each query creates a new binder object; type 3 gives the web interface service, type
            // 1 the preference binder, and any other type yields null.
            switch (type) {
                case 3:
                    binder = new sow.service.WebInterfaceService(context);
                    break;
                case 1:
                    binder = new sow.binder.PreferenceBinder(context);
                    break;
            }
            return binder;
        }
    }
}
