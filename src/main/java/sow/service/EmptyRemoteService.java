/*
 * Implements the IWebOtherInterface Binder stub so that a caller can be handed a working interface
 * object. Each query answers with a fixed value: false from hasKey, -1 from getCount, and an empty
 * string from getName, getVersion, getSource and getTag.
 */
package sow.service;

import android.os.RemoteException;

import sow.cn.IWebOtherInterface;

/**
 * A do-nothing IWebOtherInterface. Every notification and value passed in is dropped, and no state is
 * kept between calls.
 */
public class EmptyRemoteService extends IWebOtherInterface.Stub {
    /**
     * Every report and store method has an empty body, so the ones declared with throws
     * RemoteException never actually throw.
     */
    @Override
    public void setUserData(String key, String value) {
    }

    @Override
    public void setLocalData(String key, String value) {
    }

    @Override
    public void reportEvent(String sessionId, String key, String sceneName, String sceneInfo1, String sceneInfo2, long milliSeconds, String extras) {
    }

    @Override
    public void reportDuration(String sessionId, String key, long milliSeconds) throws RemoteException {
    }

    @Override
    public void reportValue(String sessionId, String key, long value) throws RemoteException {
    }

    @Override
    public void reportDetail(String sessionId, String key, String categoryName, String sceneInfo1, String sceneInfo2) throws RemoteException {
    }

    @Override
    public void putEntry(String sessionId, String value) throws RemoteException {
    }

    @Override
    public void recordEvent(String sessionId, String key, long milliSeconds, String extras) {
    }

    @Override
    public boolean hasKey(String sessionId) {
        // Any sessionId, null included, is reported as absent.
        return false;
    }

    @Override
    public int getCount(String key) {
        // Returns -1 for every key, so a caller comparing against zero sees a negative count
        // rather than zero.
        return -1;
    }

    @Override
    public String getName() throws RemoteException {
        // An empty string rather than null, so callers can use the result without a null check.
        return "";
    }

    @Override
    public String getVersion() throws RemoteException {
        return "";
    }

    @Override
    public String getSource() throws RemoteException {
        return "";
    }

    @Override
    public String getTag() throws RemoteException {
        return "";
    }
}
