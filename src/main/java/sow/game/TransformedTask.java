/*
 * Runs a Producer's work and optionally passes a non-null result through a LoadTask.Wrapper. It
 * then hands the outcome back to the producer and to an optional Callback.
 */
package sow.game;

/**
 * Wraps a Producer<Result> and applies a transform function when
 * the producer returns.
 *
 */
public class TransformedTask<T> extends BaseTask<T> {

    public interface Producer<Result> extends BaseTask.Target {
        Result produce() throws Exception;
        void accept(Result result);
    }

    public interface Callback<Result> {
        void onResult(Result result);
    }

    public final LoadTask.Wrapper<T> transformer;
    public Callback<T> callback;

    public TransformedTask(Producer<T> producer, LoadTask.Wrapper transformer, Callback<T> callback) {
        super(producer);
        this.callback = callback;
        this.transformer = transformer;
    }

    public Producer<T> getProducer() {
        return (Producer<T>) super.getTarget();
    }

    @Override
    public T execute() throws Exception {
        T result = null;
        if (getProducer() != null) {
            result = getProducer().produce();
        }
        if (result != null && transformer != null) {
            // Only non-null results are wrapped, with fixed flags true and false.
            result = (T) transformer.wrap(true, false, result);
        }
        return result;
    }

    @Override
    public void onSuccess(T result) {
        if (getProducer() != null) {
            if (result != null) {
                // The producer only receives non-null results, but the callback is told even about
                // null.
                getProducer().accept(result);
            }

            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        if (getProducer() != null && callback != null) {
            // Errors reach the callback as null, the same as an empty result, so callers cannot
            // tell them apart.
            callback.onResult(null);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the callback drops any later success or error delivery.
        callback = null;
    }
}
