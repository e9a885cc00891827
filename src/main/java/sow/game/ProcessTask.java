/*
 * Builds data in three stages in loadData: the factory creates it, the processor, if any,
 * transforms it, and the wrapper, if any, wraps it. The outcome hooks pass the result or failure
 * to the factory, which is this task's CallbackTask callback. onResult and onError look the
 * factory up again on every call and skip it when it is null, so a callback that has been cleared
 * hears nothing.
 */
package sow.game;

/**
 * Processes data in the background: the factory makes it, the processor works on it and the
 * wrapper, if any, gets the last word; the factory gets the outcome on the main thread while it
 * still asks for it.
 */
public class ProcessTask<T> extends CallbackTask<T> {

    public interface Factory<T> extends CallbackTask.Callback {
        T create() throws Exception;

        void onProcessed(T result);

        void onProcessError(Throwable e);
    }

    public interface Processor<T> {
        T process(T data) throws Exception;
    }

    public final LoadTask.Wrapper<T> wrapper;
    public final Processor<T> processor;

    public ProcessTask(Factory<T> factory, LoadTask.Wrapper<T> wrapper, Processor<T> processor) {
        super(factory);
        this.wrapper = wrapper;
        this.processor = processor;
    }

    public Factory<T> getFactory() {
        // The constructor hands the factory to CallbackTask as its callback, which is why this
        // cast holds.
        return (Factory<T>) getCallback();
    }

    @Override
    public T loadData() throws Exception {
        // An exception from create, process or wrap leaves this method at once, and no later stage
        // runs.
        T data = getFactory().create();
        if (processor != null) {
            data = processor.process(data);
        }
        if (wrapper != null) {
            data = wrapper.wrap(true, false, data);
        }
        return data;
    }

    @Override
    public void onResult(T result) {
        if (getFactory() != null) {
            getFactory().onProcessed(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (getFactory() != null) {
            getFactory().onProcessError(e);
        }
    }
}
