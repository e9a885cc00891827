/*
 * Sends an Alive_WakeUp stats event with the portal, the optional cause, the advertising ID from
 * DeviceHelper and a flag marking the first report in the process. Reports are skipped when the
 * config switch is off or the portal is empty.
 */
package sow.worker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sow.offerwall.AppContext;
import sow.manager.CloudConfig;
import sow.util.DeviceHelper;
import sow.log.Logger;
import sow.stats.Stats;

public class WakeUpReporter {

    /**
     * Read once when the class loads, so a later config change applies only after the process
     * restarts.
     */
    public static final boolean ENABLED = CloudConfig.getBoolean(
            AppContext.get(), "allow_stats_wakeup", true);

    public static AtomicBoolean COLD_BOOT_FLAG = new AtomicBoolean(false);

    public static void report(Context context, String portal, String cause) {
        if (!ENABLED || TextUtils.isEmpty(portal)) {
            return;
        }
        // compareAndSet succeeds only for the first report that gets this far in the process, so
        // that report carries cold_boot true and every later one false.
        boolean isColdBoot = COLD_BOOT_FLAG.compareAndSet(false, true);

        HashMap<String, String> info = new HashMap<>();
        info.put("cold_boot", Boolean.toString(isColdBoot));
        info.put("portal", portal);
        info.put("gaid", DeviceHelper.getGaid(context));
        if (!TextUtils.isEmpty(cause)) {
            info.put("cause", cause);
        }
        Logger.d("WakeUpStats", "#onEvent[Alive_WakeUp]  Info = " + info.toString());

        Stats.onEvent(context, "Alive_WakeUp", info);
    }

}
