package sow.service;

import android.os.RemoteException;

import sow.cn.IWebOtherInterface;

/**
 * A do-nothing IWebOtherInterface. Every notification and value passed in is dropped, and no state is
 * kept between calls.
 */
public class EmptyRemoteService extends IWebOtherInterface.Stub {
    @Override
    public void setUserData(String str, String str2) {
    }

    @Override
    public void setLocalData(String str, String str2) {
    }

    @Override
    public void reportEvent(String str, String str2, String str3, String str4, String str5, long j, String str6) {
    }

    @Override
    public void reportDuration(String str, String str2, long j) throws RemoteException {
    }

    @Override
    public void reportValue(String str, String str2, long j) throws RemoteException {
    }

    @Override
    public void reportDetail(String str, String str2, String str3, String str4, String str5) throws RemoteException {
    }

    @Override
    public void putEntry(String str, String str2) throws RemoteException {
    }

    @Override
    public void recordEvent(String str, String str2, long j, String str3) {
    }

    /**
     * Queries return fixed defaults whatever key is asked for: false here, -1 for the int lookup,
     * and empty strings from the four getters.
     */
    @Override
    public boolean hasKey(String str) {
        return false;
    }

    @Override
    public int getCount(String str) {
        return -1;
    }

    @Override
    public String getName() throws RemoteException {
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
