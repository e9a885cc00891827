/*
 * Keeps the latest load task and process task, each started through TaskHelper. Stopping one
 * clears its callback and drops the reference; the task itself is not interrupted, but
 * CallbackTask then skips delivering its result or error.
 */
package sow.game;

import com.brivatix.ads.TaskHelper;

public class DataLoader<T> {

    public LoadTask<T> loadTask;
    public ProcessTask<T> processTask;

    public final LoadTask.LoadCallback<T> callback;
    public final ProcessTask.Factory<T> factory;

    public DataLoader(ProcessTask.Factory<T> factory, LoadTask.LoadCallback<T> callback) {
        this.factory = factory;
        this.callback = callback;
    }

    /**
     * 基础数据获取
     * 结果回调
     *
     */
    public void load(LoadTask.Wrapper<T> wrapper, String path) {
        // The previous loadTask is replaced without clearing its callback, so an earlier load
        // still running can still deliver.
        loadTask = new LoadTask<T>(callback, wrapper, path);
        TaskHelper.getInstance().run(loadTask);
    }

    /**
     * 添加数据处理进行数据处理
     *
     */
    public void process(LoadTask.Wrapper<T> wrapper, ProcessTask.Processor<T> task) {
        // Runs before the new task is built, so only the newest processing task delivers to its
        // callback.
        stopProcess();
        processTask = new ProcessTask<>(factory, wrapper, task);
        TaskHelper.getInstance().run(processTask);
    }

    /**
     * 停止任务数据处理
     */
    public void stopProcess(){
        if(processTask != null){
            processTask.clearCallback();
            processTask = null;
        }
    }

    public void stopLoad(){
        if(loadTask != null){
            loadTask.clearCallback();
            loadTask = null;
        }
    }

    public void stopAll(){
        stopProcess();
        stopLoad();
    }
}
