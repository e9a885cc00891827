package androidx.work;

/**
 * Stand-in for androidx.work's ExistingPeriodicWorkPolicy (see WorkManager).
 */
public enum ExistingPeriodicWorkPolicy {
    /**
     * Only REPLACE exists here; androidx.work also has KEEP.
     */
    REPLACE
}
