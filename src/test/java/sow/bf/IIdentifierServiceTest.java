/*
 * Registers a Binder as the service returned when the SDK binds a fixed component, runs
 * SanAdSdk.init and waits until the OAID the Binder answers is stored under oaid in the
 * ad_settings SharedSettings. The Binder replies like an AIDL stub: it checks the interface token,
 * writes no exception, then a string for transaction code 1 and an int 0 for any other code.
 */
package sow.bf;

import static com.brivatix.api.SdkTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;

import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SdkTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sow.cl.SharedSettings;

/** SDK init reads the device's OAID through the binder client from the system's OAID service. */
@RunWith(RobolectricTestRunner.class)
public class IIdentifierServiceTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void initKeepsTheOaidTheServiceAnswers() throws Exception {
        Application app = sdk.app;
        Binder oaidService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws when the caller wrote a different interface token, so a
                // client using another descriptor fails here.
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("oaid-42");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        // Robolectric hands this Binder to any bindService call for exactly this component name.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.huawei.hwid", "com.huawei.hms.OpenIdsService"), oaidService);

        SanAdSdk.init(app);
        await("the OAID", () -> "oaid-42".equals(new SharedSettings(app, "ad_settings").getString("oaid")));
    }
}
