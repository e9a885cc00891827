package androidx.work;

import java.util.Set;

/**
 * Stand-in for androidx.work's WorkerParameters (see WorkManager): a run's input and tags.
 */
public final class WorkerParameters {
    /**
     * No public getters here, unlike androidx.work's getInputData and getTags.
     */
    final Data inputData;
    final Set<String> tags;

    WorkerParameters(Data inputData, Set<String> tags) {
        this.inputData = inputData;
        this.tags = tags;
    }
}
