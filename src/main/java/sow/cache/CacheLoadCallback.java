/*
 * CacheManager.fetch calls onUpdate and then onComplete on success. A failure skips onUpdate and
 * calls only onComplete.
 */
package sow.cache;

import sow.model.VastResult;

/**
 * Result of one creative download.
 */
public interface CacheLoadCallback {
    String getUrl();

    void onUpdate(VastResult result);

    void onComplete(boolean success, VastResult result, int error, String msg);
}
