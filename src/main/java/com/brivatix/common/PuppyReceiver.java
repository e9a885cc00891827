/*
 * Receives "puppy" broadcasts, stores their extras in the "puppy" SharedSettings store and applies
 * the stored values while they are still fresh. handleIntent writes each extra that is present
 * under a short key and stamps "ts" with the current time. refresh then applies the stored level,
 * the service flags and the test location if less than expiredHours have passed since "ts", and
 * triggers PuppyManager. The constructor loads the saved expiry and runs refresh once, so values
 * received earlier take effect on start. SanServiceImpl.updatePuppy reads the same store.
 */
package com.brivatix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import sow.service.PuppyManager;
import sow.event.EventBus;
import sow.cl.SharedSettings;
import sow.common.ServiceState;
import sow.common.AppInfo;
import sow.common.UploadSettings;
import sow.location.TestLocation;
import sow.log.Logger;

public class PuppyReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every instance. With a value of 0, refresh returns early for any
     * non-negative elapsed time.
     */
    public static int expiredHours = 0;


    public PuppyReceiver(Context context) {
        SharedSettings prefs = new SharedSettings(context,"puppy");
        // Uses the current static value as the default, so a missing "e" keeps whatever value is
        // already loaded.
        expiredHours = prefs.getInt("e",expiredHours);

        //sync on start
        refresh(context, false);
    }

    public static String getAppKey(Context context) {
        SharedSettings prefs = new SharedSettings(context,"puppy");
        // Returns "" until a key is stored; handleIntent stores one only when "ai" matched this
        // app or was absent.
        return prefs.getString("app_key", "");
    }

    public static String getExeInfo(Context context) {
        SharedSettings prefs = new SharedSettings(context,"puppy");
        return prefs.getString("exfo", "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored entirely.
        if ("puppy".equals(intent.getAction())) {
            Log.i("Adm.wdr", String.valueOf(intent.getExtras() != null ? intent.getExtras().keySet() : null));

            handleIntent(context, intent);
            // Runs after storing, so the new values apply at once with their fresh timestamp;
            // fromWDR set to true also dispatches the "r_p" event.
            refresh(context,true);
        }
    }

    public void handleIntent(Context context, Intent intent) {
        SharedSettings wdr = new SharedSettings(context,"puppy");
        // Each key is written only when its extra is present, so a broadcast updates just the keys
        // it carries and leaves the others as they were.
        if (intent.hasExtra("expired")) {
            expiredHours = intent.getIntExtra("expired", expiredHours);
            wdr.putInt("e", expiredHours);
        }
        if (intent.hasExtra("level")) {
            wdr.putInt("l", intent.getIntExtra("level", 0));
        }
        if (intent.hasExtra("sale")) {
            wdr.putString("sale", intent.getStringExtra("sale"));
        }
        if (intent.hasExtra("loc")) {
            wdr.putString("loc", intent.getStringExtra("loc"));
        }
        if (intent.hasExtra("level_s")) {
            wdr.putString("ls", intent.getStringExtra("level_s"));
        }

        // Written on every broadcast, even one with no known extras, which restarts the expiry
        // window.
        wdr.putLong("ts", System.currentTimeMillis());

        if (intent.hasExtra("exe")) {
            wdr.putString("exfo", intent.getStringExtra("exe"));
        }

        // The key is accepted when "ai" is absent or equals this app's ID; a mismatching "ai"
        // drops it without any log.
        if (intent.hasExtra("ak")) {
            // 校验 appId
            if (!intent.hasExtra("ai")
                    || TextUtils.equals(intent.getStringExtra("ai"), AppInfo.getAppId(context))) {
                wdr.putString("app_key", intent.getStringExtra("ak"));
            }
        }

        if (intent.hasExtra("ip")) {
            String ip = intent.getStringExtra("ip");
            // Goes straight to UploadSettings instead of the store, so refresh never reapplies it.
            UploadSettings.setIpInfo(ip);
        }
    }

    public final void refresh(Context context, boolean fromWDR) {
        SharedSettings wdr = new SharedSettings(context,"puppy");
        long lastWdrTs = wdr.getLong("ts");
        long diffTimeMills = System.currentTimeMillis() - lastWdrTs;

        Log.i("Adm.wdr", "refresh diffTimeMills = " + diffTimeMills
                + " expiredHours = " + expiredHours
                + " lastWdrTs = " + lastWdrTs
                + " now = " + System.currentTimeMillis());
        // For example, with expiredHours at 24 and "ts" 25 hours old, diffTimeMills is 90,000,000,
        // which is at least 86,400,000, so nothing is applied and PuppyManager is not triggered.
        if (diffTimeMills >= TimeUnit.HOURS.toMillis(expiredHours)) {
            return;
        }

        int level = wdr.getInt("l", 0);
        Logger.setLevel(level >= 1 ? 2 : 10);

        // Only levels 0, 1, 2, 10 and 11 change the flags; any other value leaves working and
        // alive as they were.
        applyLevel(context, level);


        String loc = wdr.getString("loc");
        if (!TextUtils.isEmpty(loc)) {
            TestLocation.setTestLocation(loc);
        }

        PuppyManager.trigger(context, fromWDR);
        if (fromWDR) {
            EventBus.getInstance().dispatch("r_p", "PUPPY");
        }
    }

    public final void applyLevel(Context context, int level) {
        // Level 0 or 1 turns both flags off, 2 sets working only, 10 sets alive only and 11 sets
        // both.
        switch (level) {
            case 0:
            case 1:
                ServiceState.setWorking(context, false);
                ServiceState.setAlive(context, false);
                break;

            case 2:
                ServiceState.setWorking(context, true);
                ServiceState.setAlive(context, false);
                break;

            case 10:
                ServiceState.setWorking(context, false);
                ServiceState.setAlive(context, true);
                break;

            case 11:
                ServiceState.setWorking(context, true);
                ServiceState.setAlive(context, true);
                break;
        }
    }
}
