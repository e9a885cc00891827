/*
 * Task that passes its stored context and source tag straight to HighPriorityWork.handleTrigger;
 * any exception thrown there propagates out of execute.
 */
package sow.worker;

import android.content.Context;

import com.brivatix.ads.Task;
import com.brivatix.core.worker.HighPriorityWork;

public class ExitTask extends Task {
    public final Context context;
    public final String from;

    public ExitTask(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    @Override
    public void execute() throws Exception {
        HighPriorityWork.handleTrigger(this.context, this.from);
    }
}
