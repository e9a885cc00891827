/*
 * Forwards ad-load results and reset calls to a single pluggable Dispatcher held in a public
 * static field. When no dispatcher has been set, one that does nothing is installed, so dispatch
 * and reset can be called before any real dispatcher is assigned.
 */
package sow.an;

import org.json.JSONObject;

import sow.loader.BaseAdLoader;

public class Dispatchers {

    /**
     * Assigning this field changes where every later dispatch and reset call goes.
     */
    public static volatile Dispatcher instance;

    public static void dispatch(JSONObject result, String placementId,
                                BaseAdLoader adLoader) {
        getDispatcher().handle(result, placementId, adLoader);
    }

    public static void reset() {
        getDispatcher().reset();
    }

    public static Dispatcher getDispatcher() {
        if (instance == null) {
            instance = new NoOpDispatcher();
        }
        return instance;
    }

    public interface Dispatcher {
        void handle(JSONObject result, String placementId, BaseAdLoader adLoader);

        void reset();
    }

    /**
     * Default dispatcher that ignores every call.
     */

    private static class NoOpDispatcher implements Dispatcher {
        @Override
        public void handle(JSONObject result, String placementId,
                           BaseAdLoader adLoader) {
            //NO-OP
        }

        @Override
        public void reset() {
            //NO-OP
        }
    }
}
