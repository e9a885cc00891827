/*
 * Runs a load through the LoadCallback it was built with, passing the path. The result can be
 * reshaped by a Wrapper before success or failure goes back to the same callback. Each callback
 * receives whether path was null as its first argument.
 */
package sow.game;

public class LoadTask<T> extends CallbackTask<T> {

    public interface LoadCallback<T> extends CallbackTask.Callback{

        void onLoaded(boolean showToast,T result);

        void onLoadError(boolean showToast,Throwable e);

        T load(String tag) throws Exception;

    }

    public interface Wrapper<T> {

        T wrap(boolean noPath, boolean loaded, T data);

    }

    public final String path;

    public final Wrapper<T> wrapper;

    public LoadTask(LoadCallback<T> callback,Wrapper wrapper, String path) {
        super(callback);
        this.path = path;
        this.wrapper = wrapper;
    }

    /**
     * The constructor only accepts a LoadCallback, so the cast holds; it returns null after
     * clearCallback.
     */
    public LoadCallback<T> getLoadCallback(){
        return (LoadCallback<T>) super.getCallback();
    }

    @Override
    public T loadData() throws Exception {
        T data = getLoadCallback().load(path);
        if(wrapper != null){
            // From here loaded is always true, and noPath is true only for a null path.
            data = wrapper.wrap(path == null, true, data);
        }
        return data;
    }

    @Override
    public void onResult(T data) {
        // Guards against the callback being cleared before delivery; CallbackTask checks it first
        // as well.
        if (getLoadCallback() != null) {
            getLoadCallback().onLoaded(path == null, data);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (getLoadCallback() != null) {
            getLoadCallback().onLoadError(path == null, e);
        }
    }
}
