package androidx.work;

import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.work's Configuration (see WorkManager): the executor that runs workers.
 * The task executor and the job id range have no use without the system's job scheduler.
 */
public final class Configuration {
    final Executor executor;

    private Configuration(Executor executor) {
        this.executor = executor;
    }

    public static final class Builder {
        private Executor executor;

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * Ignores its argument here. The real Builder keeps it as WorkManager's internal task
         * executor.
         */
        public Builder setTaskExecutor(Executor executor) {
            return this;
        }

        public Builder setJobSchedulerJobIdRange(int minJobId, int maxJobId) {
            return this;
        }

        public Configuration build() {
            return new Configuration(executor);
        }
    }
}
