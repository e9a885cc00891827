/*
 * Asynchronous load contract: load takes a Listener that receives either a failure message or
 * success.
 */
package sow.load;

/**
 * Loads an ad's data and tells its listener when it is done.
 */
public interface AdLoader {

    void load(Listener listener);

    interface Listener {
        void onLoadFailed(String message);

        void onLoaded();
    }
}
