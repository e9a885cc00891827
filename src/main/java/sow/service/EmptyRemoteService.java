package sow.service;

import android.os.RemoteException;

import sow.aidl.IRemoteService;

/**
 * A do-nothing IRemoteService. Every notification and value passed in is dropped, and no state is
 * kept between calls.
 */
public class EmptyRemoteService extends IRemoteService.Stub {
    @Override
    public void onEvent(String str, String str2) {
    }

    @Override
    public void setValue(String str, String str2) {
    }

    @Override
    public void report(String str, String str2, String str3, String str4, String str5, long j, String str6) {
    }

    @Override
    public void onTimedEvent(String str, String str2, long j) throws RemoteException {
    }

    @Override
    public void recordTime(String str, String str2, long j) throws RemoteException {
    }

    @Override
    public void track(String str, String str2, String str3, String str4, String str5) throws RemoteException {
    }

    @Override
    public void notifyEvent(String str, String str2) throws RemoteException {
    }

    @Override
    public void setTimedValue(String str, String str2, long j, String str3) {
    }

    /**
     * Queries return fixed defaults whatever key is asked for: false here, -1 for the int lookup,
     * and empty strings from the four getters.
     */
    @Override
    public boolean isEnabled(String str) {
        return false;
    }

    @Override
    public int getIntValue(String str) {
        return -1;
    }

    @Override
    public String getConfig() throws RemoteException {
        return "";
    }

    @Override
    public String getState() throws RemoteException {
        return "";
    }

    @Override
    public String getInfo() throws RemoteException {
        return "";
    }

    @Override
    public String getData() throws RemoteException {
        return "";
    }
}
