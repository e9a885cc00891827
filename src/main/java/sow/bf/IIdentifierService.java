/*
 * Binder client for a remote service that reports an identifier string and a boolean limit flag.
 * asInterface returns a same-process implementation when the binder has one registered under the
 * descriptor, and otherwise wraps the binder in a Proxy. The Proxy packs each call into a Parcel
 * and sends it under a fixed transaction code, 1 for the identifier and 2 for the flag. When
 * transact reports the code was not handled and Proxy.sDefaultImpl is set, the call is answered by
 * that fallback instead.
 */
package sow.bf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIdentifierService extends IInterface {
    String getIdentifier() throws RemoteException;

    boolean isTrackLimited() throws RemoteException;

    public static abstract class Stub extends Binder implements sow.bf.IIdentifierService {
        /**
         * Convert a IBinder object into an IIdentifierService interface, generating a proxy
         * if needed.
         */
        public static IIdentifierService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result only comes back when the binder is local and registered under this
            // exact descriptor, so the calls skip marshalling.
            IInterface iin = binder
                    .queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iin != null && iin instanceof sow.bf.IIdentifierService) {
                return (sow.bf.IIdentifierService) iin;
            }
            // A remote binder gets a fresh Proxy on every call; nothing is cached.
            return new Proxy(binder);
        }


        /**
         * Return the Default Implementation
         */
        public static IIdentifierService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements sow.bf.IIdentifierService {
            public IBinder mRemote;

            /**
             * Shared by every Proxy. While it is null, an unhandled transaction falls through to
             * reading the reply.
             */
            public static IIdentifierService sDefaultImpl;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getIdentifier() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The descriptor token goes first so the receiving side can check it before
                    // dispatching code 1.
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean _status = mRemote.transact(1, _data,
                            _reply, 0);
                    // transact returns false when the remote did not handle the code. Only then is
                    // the static fallback consulted.
                    if (!_status && sow.bf.IIdentifierService.Stub.getDefaultImpl() != null) {
                        return sow.bf.IIdentifierService.Stub.getDefaultImpl().getIdentifier();
                    }
                    // Rethrows any exception the remote wrote into the reply before the result
                    // string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTrackLimited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean _status = mRemote.transact(2, _data,
                            _reply, 0);
                    if (!_status && sow.bf.IIdentifierService.Stub.getDefaultImpl() != null) {
                        return sow.bf.IIdentifierService.Stub.getDefaultImpl().isTrackLimited();
                    }
                    _reply.readException();
                    // The boolean arrives as an int; any nonzero value counts as true.
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
