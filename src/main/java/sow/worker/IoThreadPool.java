/*
 * Thread pool that WorkerManager uses as WorkManager's executor. It keeps a fixed number of core
 * threads. Because a SynchronousQueue holds no tasks, each task goes to an idle thread or to a
 * newly started one, with no upper limit. Threads above the core count stop after 60 seconds idle.
 */
package sow.worker;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class IoThreadPool extends ThreadPoolExecutor {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Takes one less than the CPU count, clamps it to 2 through 6, then multiplies by 3 and adds
     * 1. So 8 CPUs give 6 * 3 + 1 = 19, while 1 or 2 CPUs give 7.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 6)) * 3 + 1;

    public IoThreadPool() {
        super(POOL_SIZE, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("IO"));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * This counter is shared by all factories, so each new factory gets the next pool number
         * in its thread names, such as IO-1-Thread-1 and then IO-2-Thread-1.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = name + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
