/*
 * Task that runs HighPriorityWork.handleTrigger once with its stored context and source tag;
 * WorkerManager runs it in place of the periodic job when the background worker switch is on.
 */
package sow.worker;

import android.content.Context;

import com.brivatix.ads.Task;
import com.brivatix.core.worker.HighPriorityWork;

public class OffBackWorkerTask extends Task {
    public final Context context;
    public final String from;

    public OffBackWorkerTask(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    @Override
    public void execute() throws Exception {
        HighPriorityWork.handleTrigger(this.context, this.from);
    }
}
