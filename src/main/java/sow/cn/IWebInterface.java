/*
 * Defines a binder contract with a single execute call that returns a string and also carries an
 * IWebCallback binder. Stub.asInterface gives callers either the local implementation or a Proxy.
 * The Proxy writes the descriptor token, six arguments and the callback binder into a Parcel and
 * sends them under transaction FIRST_CALL_TRANSACTION. Stub.onTransact reads them back in the same
 * order, runs execute and writes the returned string.
 */
package sow.cn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebInterface extends IInterface {

    abstract class Stub extends Binder implements IWebInterface {

        /**
         * Returns null for a null binder. An IWebInterface that the Stub constructor registered in
         * this process is returned as is, so its calls skip marshalling; any other binder is
         * wrapped in a new Proxy.
         */
        public static IWebInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iinterface;
                return (iinterface = binder
                        .queryLocalInterface("com.brivatix.hybrid.aidl.IWebInterface")) != null
                        && iinterface instanceof IWebInterface ? (IWebInterface) iinterface
                        : new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            // This string must match the token the Proxy writes and the key attachInterface
            // registers; otherwise enforceInterface rejects the call and the local lookup fails.
            String DESCRIPTOR = "com.brivatix.hybrid.aidl.IWebInterface";
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_execute:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads follow the write order
                    // in Proxy.execute: a string, an int, three strings, an int, then the callback
                    // binder turned back into an interface.
                    String result = execute(data.readString(), data.readInt(),
                            data.readString(), data.readString(),
                            data.readString(), data.readInt(),
                            IWebCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static IWebInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, "com.brivatix.hybrid.aidl.IWebInterface");
        }

        private static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements IWebInterface {
            public IBinder mRemote;
            /**
             * Static, so one fallback serves every proxy; it stays null unless assigned elsewhere
             * and is used only when transact returns false.
             */
            public static IWebInterface sDefaultImpl;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String execute(String name, int code, String arg,
                    String extra, String source, int flags, IWebCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken("com.brivatix.hybrid.aidl.IWebInterface");
                    data.writeString(name);
                    data.writeInt(code);
                    data.writeString(arg);
                    data.writeString(extra);
                    data.writeString(source);
                    data.writeInt(flags);
                    data.writeStrongBinder((callback != null ? callback
                            .asBinder() : null));
                    // The reply is read when the transaction was handled, or when there is no
                    // fallback; only an unhandled transaction with a default set is forwarded to
                    // that default.
                    if (mRemote.transact(TRANSACTION_execute, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = getDefaultImpl().execute(name, code, arg, extra, source, flags,
                                callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

    }

    String execute(String name, int code, String arg,
            String extra, String source, int flags, IWebCallback callback) throws RemoteException;

}
