/*
 * Implements ServiceBridge by forwarding ad scheduling, registration and provider creation to the
 * ad subsystem, and by acting on the "puppy" store that PuppyReceiver writes. updatePuppy reads
 * the stored level "l", level text "ls" and pending "sale" string. It reports the sale through
 * reportSale and clears it when the level is 0.
 */
package com.brivatix.bridge;

import android.content.Context;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sow.service.AdManager;
import sow.service.ServiceBridge;
import sow.sale.SaleReporter;
import sow.stats.StatsReporter;
import sow.level.LevelNotifier;
import sow.request.AdRequest;
import sow.format.AdFormatUtil;
import sow.config.ConfigUpdater;
import sow.cl.SettingsStore;
import sow.registry.AdRegistry;
import sow.offerwall.AppContext;
import sow.cl.SharedSettings;
import sow.common.ServiceState;
import sow.log.Logger;
import sow.provider.AdProvider;
import sow.provider.AdProviderImpl;
import sow.schedule.AdScheduler;

public class SanServiceImpl implements ServiceBridge {
    @Override
    public void syncWork(boolean updateCfg, String exeInfo) {
        ConfigUpdater.update(updateCfg, exeInfo);
        StatsReporter.report(AppContext.get(), "SyncWork");
        // Passes null rather than true or false as setEnabled does; what null means is decided
        // inside AdManager.
        AdManager.setEnabled(null);
        AdFormatUtil.refresh();
        // Re-applies the stored consent on every sync, after the config and ad formats have been
        // refreshed.
        SettingsStore.applyGdprConsent(SettingsStore.getGdprConsent(true));
    }

    @Override
    public void setEnabled(boolean enable) {
        AdManager.setEnabled(enable);
    }

    @Override
    public void updatePuppy(Context context, boolean newPuppy) {
        SharedSettings wdr = new SharedSettings(context, "puppy");

        int level = wdr.getInt("l", 0);
        // Level 1 or above maps to logger level 2, anything else (including a missing value, read
        // as 0) to 10; for example a stored l of 11 gives 2.
        Logger.setLevel(level >= 1 ? 2 : 10);

        String levelStr = wdr.getString("ls");
        if (!TextUtils.isEmpty(levelStr)) {
            LevelNotifier.setLevelText(levelStr);
        }
        // Runs before the clear below, so a stored sale is always reported once, even at level 0.
        reportSale(context, wdr.getString("sale"));


        // At level 0 the sale is wiped after reporting so it is not sent again; at any other level
        // it stays stored and is reported on every later call.
        if (level == 0) {
            wdr.putString("sale", "");
        }
    }

    @Override
    public AdProvider createAdProvider(Context context) {
        return new AdProviderImpl(context);
    }

    @Override
    public void scheduleAd(AdRequest req) {
        AdScheduler.schedule(req);
    }

    @Override
    public void registerAd(AdRequest req, List<String> adList) {
        AdRegistry.getInstance().register(req, adList);
    }

    /**
     * Turns "<key>_<number>" into a one-entry map, for example "abc_3" becomes {"abc": [3]}; empty
     * input or a service that is not running is dropped without logging.
     */
    public final void reportSale(Context context, String sale) {
        if (TextUtils.isEmpty(sale)) {
            return;
        }
        if (!ServiceState.isRunning(context)) {
            return;
        }

        try {
            // sale is "<key>_<number>"
            String[] splits = sale.split("_");
            Map<String, List<Integer>> map = new HashMap<>();
            // Wrapping in ArrayList gives SaleReporter a mutable list, unlike the fixed-size
            // singletonList.
            map.put(splits[0], new ArrayList<>(Collections.singletonList(Integer.parseInt(splits[1]))));
            SaleReporter.getInstance().report(map);
        } catch (Exception e) {
            Logger.log("SanServiceImpl", "sale error:" + e.getMessage());
        }
    }
}
