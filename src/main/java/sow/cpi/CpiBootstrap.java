package sow.cpi;

import android.content.Context;

import sow.log.Logger;
import sow.monitor.MonitorEvents;

/**
 * Starts CPI: keeps its start time and has the package monitor report the installs of apps that an
 * ad sent to the market.
 */
public class CpiBootstrap {
    public static final MonitorEvents.Listener INSTALL_LISTENER = new MonitorEvents.Listener() {
        @Override
        public void onPackageAdded(Context context, String packageName) {
            if (CpiApi.isEnabled() && CpiApi.isAllowed(packageName)) {
                Logger.d("AD.CPI", "install of " + packageName + " reported");
                CpiApi.report(context, packageName, ReportType.CPI_ADD.ordinal());
            }
        }

        @Override
        public void onPackageRemoved(Context context, String packageName) {
        }
    };

    public static void start() {
        if (CpiSettings.getStartTime() == 0) {
            sow.util.CpiSettings.setLong(CpiSettings.KEY_START_TIME, System.currentTimeMillis());
        }
        CpiApi.addListener(INSTALL_LISTENER);
    }
}
