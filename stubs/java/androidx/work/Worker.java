package androidx.work;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for androidx.work's Worker (see WorkManager): WorkManager builds it with its input and
 * tags and calls doWork on a background thread.
 */
public abstract class Worker {
    private final Context context;
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public final Data getInputData() {
        return params.inputData;
    }

    public final Set<String> getTags() {
        return params.tags;
    }

    public abstract Result doWork();

    /** The outcome of a run; only success is used. */
    public static class Result {
        /**
         * Only success exists here; androidx.work's Result also offers failure() and retry().
         */
        public static Result success() {
            return new Result();
        }
    }
}
