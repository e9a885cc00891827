/*
 * Binder interface with one call, onResponse(code, body). The receiving side extends Stub and
 * implements onResponse, and onTransact unpacks both strings from the Parcel. asInterface returns
 * the local object when the binder is in the same process, and otherwise a Proxy that writes the
 * interface token and both strings and then calls transact. Both sides must keep the same order:
 * code, then body.
 */
package sow.cn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of IWebInterface.execute: the response code and body come back in onResponse.
 */
public interface IWebCallback extends IInterface {

    abstract class Stub extends Binder implements IWebCallback {
        private static final String DESCRIPTOR = "com.brivatix.hybrid.aidl.IWebCallback";
        private static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local match skips Parcel marshalling entirely; a null binder has already returned
            // null above.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWebCallback ? (IWebCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface throws SecurityException when the parcel's token is not DESCRIPTOR.
            // Any other code falls through to Binder's default handling.
            if (code == TRANSACTION_onResponse) {
                data.enforceInterface(DESCRIPTOR);
                // Reads code, then body, matching the order in which the Proxy writes them.
                onResponse(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IWebCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(String code, String body) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(code);
                    data.writeString(body);
                    // Flags 0 make a two-way call, so the caller blocks until the remote
                    // onResponse returns. readException then rethrows any exception the remote
                    // side reported.
                    mRemote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are returned to the pool even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onResponse(String code, String body) throws RemoteException;
}
