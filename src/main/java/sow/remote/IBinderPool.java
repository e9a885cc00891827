/*
 * A binder interface with one call, queryBinder(type), which returns another binder. Callers get
 * an instance from asInterface. In the same process the local Stub is used directly. Across
 * processes a Proxy writes the call into a Parcel, and Stub.onTransact on the other side reads it,
 * calls queryBinder and writes the answer back.
 */
package sow.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder pool of HybridService: queryBinder(type) hands out the binder of one kind.
 */
public interface IBinderPool extends IInterface {

    abstract class Stub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.brivatix.hybrid.aidl.IBinderPool";
        /**
         * The proxy and the stub must agree on this code.
         */
        private static final int TRANSACTION_queryBinder = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBinderPool ? (IBinderPool) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_queryBinder) {
                // Rejects a parcel whose interface token is not this descriptor.
                data.enforceInterface(DESCRIPTOR);
                IBinder result = queryBinder(data.readInt());
                // The no-exception marker goes before the binder to match the Proxy's read order:
                // readException, then readStrongBinder.
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            // Other codes, such as the framework's interface query, are left to Binder.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IBinderPool {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder queryBinder(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Flag 0 makes the call wait for the reply. Both parcels come from the pool and
                // are recycled in finally, even when transact or readException throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    mRemote.transact(TRANSACTION_queryBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    IBinder queryBinder(int type) throws RemoteException;
}
