/*
 * Binds to the system identifier service, reads the identifier once in the connection callback,
 * stores it when allowed, and unbinds. Failures are only logged, and then nothing is stored.
 */
package sow.setup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import sow.bf.IIdentifierService;
import sow.cl.SettingsStore;
import sow.log.Logger;

/**
 * Init work that can wait: reads the device's OAID from the system's open-device-identifier
 * service, through the IIdentifierService binder client, and keeps it in the settings store.
 */
public class DeferredSetup {
    public static final String OAID_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    public static final String OAID_PACKAGE = "com.huawei.hwid";

    public static void run(final Context context) {
        // The intent names both the action and the package, because bindService needs an explicit
        // intent.
        Intent intent = new Intent(OAID_ACTION).setPackage(OAID_PACKAGE);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    IIdentifierService service = IIdentifierService.Stub.asInterface(binder);
                    String oaid = service.getIdentifier();
                    // An empty identifier, or one the user has limited for tracking, is not
                    // stored.
                    if (!TextUtils.isEmpty(oaid) && !service.isTrackLimited()) {
                        SettingsStore.setOaid(oaid);
                    }
                } catch (Exception e) {
                    Logger.d("DeferredSetup", "oaid: " + e);
                } finally {
                    // Unbinding in finally releases the service after one read, whether the read
                    // succeeded or threw.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // When the service's app is missing, the binding never connects and nothing is stored;
            // an exception from the bind is logged.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.d("DeferredSetup", "no oaid service: " + e);
        }
    }
}
