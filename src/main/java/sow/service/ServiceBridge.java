/*
 * The contract between the SDK core and the optional service module. The core reaches it through
 * SyncManager's bridge field, which can be null, as PuppyManager's check shows.
 */
package sow.service;

import android.content.Context;

import java.util.List;

import sow.provider.AdProvider;
import sow.request.AdRequest;

/**
 * The SDK core's calls into the optional service module (com.brivatix.bridge.SanServiceImpl),
 * which SyncManager creates when the module is present.
 */
public interface ServiceBridge {
    void syncWork(boolean updateCfg, String exeInfo);

    void setEnabled(boolean enable);

    void updatePuppy(Context context, boolean newPuppy);

    AdProvider createAdProvider(Context context);

    void scheduleAd(AdRequest req);

    void registerAd(AdRequest req, List<String> adList);
}
