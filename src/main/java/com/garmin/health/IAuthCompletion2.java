/*
 * Binder IPC contract for finishing pairing authentication, with two calls: setPasskey sends an
 * int and complete sends nothing. On the service side, Stub receives each transaction, checks the
 * interface token and dispatches by code to the abstract methods. On the client side, Proxy writes
 * each call into a Parcel and sends it to the remote binder. asInterface returns the object itself
 * when it is in the same process and otherwise wraps the binder in a Proxy. A process-wide default
 * implementation can be registered once and is used when a transaction is not handled. The
 * descriptor string is repeated as literals, so every copy must change together.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthCompletion2 extends IInterface {

    abstract class Stub extends Binder implements IAuthCompletion2 {

        /**
         * These codes identify each call across the process boundary, so Proxy and onTransact must
         * use the same values.
         */
        static final int TRANSACTION_setPasskey = 1;
        static final int TRANSACTION_complete = 2;

        private static final String DESCRIPTOR = "com.garmin.health.pairing.IAuthCompletion";

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it when
            // caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAuthCompletion2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // Returns the local object directly so that in-process calls skip marshalling; any
                // other binder gets a Proxy that sends transactions.
                return iin != null && iin instanceof IAuthCompletion2 ? (IAuthCompletion2) iin : new Stub.Proxy(obj);
            }
        }

        public static IAuthCompletion2 getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Allows the fallback to be set only once: a second call throws, and a null argument
         * returns false and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(IAuthCompletion2 impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setPasskey: {
                    // Rejects a parcel whose interface token differs from the descriptor the proxy
                    // writes.
                    data.enforceInterface("com.garmin.health.pairing.IAuthCompletion");
                    this.setPasskey(data.readInt());
                    // Writes the no-exception header that the proxy's readException expects to
                    // find.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_complete: {
                    data.enforceInterface("com.garmin.health.pairing.IAuthCompletion");
                    this.complete();
                    reply.writeNoException();
                    return true;
                }
                // Replies with the descriptor string alone, without an exception header.
                case 1598968902: {
                    reply.writeString("com.garmin.health.pairing.IAuthCompletion");
                    return true;
                }
                default:
                    // Any other code falls through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAuthCompletion2 {

            /**
             * Static, so one fallback is shared by every proxy in the process.
             */
            public static IAuthCompletion2 sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setPasskey(int passkey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.garmin.health.pairing.IAuthCompletion");
                    _data.writeInt(passkey);
                    // When transact reports the code as unhandled and a default implementation
                    // exists, the call is redirected to it; otherwise the reply is checked, which
                    // rethrows an exception sent by the remote side.
                    if (mRemote.transact(TRANSACTION_setPasskey, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setPasskey(passkey);
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void complete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.garmin.health.pairing.IAuthCompletion");
                    // The same fallback rule as in setPasskey applies here.
                    if (mRemote.transact(TRANSACTION_complete, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().complete();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.garmin.health.pairing.IAuthCompletion";
            }
        }
    }

    void setPasskey(int passkey) throws RemoteException;

    void complete() throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null.
     */
    class DefaultImpl implements IAuthCompletion2 {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setPasskey(int passkey) throws RemoteException {
        }

        @Override
        public void complete() throws RemoteException {
        }
    }
}
