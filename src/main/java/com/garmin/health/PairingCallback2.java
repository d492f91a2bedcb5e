/*
 * Defines the pairing callbacks as a Binder interface so they can be delivered across processes
 * under the descriptor com.garmin.health.IPairingCallback. A caller gets an instance through
 * PairingCallbackStub.asInterface: an object in the same process is returned as is, and otherwise
 * a proxy writes the interface token and arguments into a Parcel and calls transact with a fixed
 * code. On the receiving side, the stub's onTransact checks the token, reads the arguments back in
 * the same order and calls the matching method on the subclass. A process-wide default
 * implementation, which can be set once, takes the call when transact returns false.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.bluetooth.PairingFailedException;

public interface PairingCallback2 extends IInterface {
    void authTimeout() throws RemoteException;

    /**
     * The completion object travels as a binder reference rather than as flattened data, and a
     * null argument is sent as a null binder.
     */
    void onCompletion(IAuthCompletion2 authCompletionCallback) throws RemoteException;

    void onDevicePaired(IDevice device) throws RemoteException;

    void onRequestCompletion(ResetCompletion2 resetCompletion) throws RemoteException;

    /**
     * Unlike the other arguments, the error is flattened into the parcel behind a presence flag,
     * so the receiver gets an exception object rebuilt through its creator.
     */
    void pairingFailed(PairingFailedException error) throws RemoteException;

    void resetRequestCancelled() throws RemoteException;

    /**
     * Receives the calls on the callee side. Each transaction code below must match the number
     * the remote peer uses.
     */
    abstract class PairingCallbackStub extends Binder implements PairingCallback2 {
        /**
         * Declaration order here differs from numeric order; only the numbers matter, and they run
         * from 1 to 6 with no gaps.
         */
        static final int TRANSACTION_authTimeout = 4;
        static final int TRANSACTION_onCompletion = 3;
        static final int TRANSACTION_onDevicePaired = 1;
        static final int TRANSACTION_onRequestCompletion = 5;
        static final int TRANSACTION_pairingFailed = 2;
        static final int TRANSACTION_resetRequestCancelled = 6;

        /**
         * Runs in the calling process and turns each method into a blocking transact call, since
         * the flags argument is 0 rather than one-way.
         */
        private static class PairingCallbackProxy implements PairingCallback2 {
            /**
             * Static, so one value serves every proxy; setDefaultImpl17 sets it.
             */
            public static PairingCallback2 defaultImpl;
            private IBinder remote;

            PairingCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void authTimeout() throws RemoteException {
                // Both parcels come from the platform pool and are handed back in the finally
                // block even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IPairingCallback");
                    // When transact returns false and a default implementation exists, the call
                    // goes to that implementation locally and the reply is not read; if no default
                    // exists, the code falls through to readException.
                    if (!this.remote.transact(TRANSACTION_authTimeout, _data, _reply, 0) && PairingCallbackStub.getDefaultImpl() != null) {
                        PairingCallbackStub.getDefaultImpl().authTimeout();
                        return;
                    }
                    // Rethrows an exception the receiver recorded in the reply in place of the
                    // writeNoException marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.garmin.health.IPairingCallback";
            }

            @Override
            public void onCompletion(IAuthCompletion2 authCompletionCallback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IPairingCallback");
                    // A null completion is still written as a null binder rather than skipped, so
                    // the parcel layout stays fixed.
                    if (authCompletionCallback != null) {
                        iBinder = authCompletionCallback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_onCompletion, _data, _reply, 0) && PairingCallbackStub.getDefaultImpl() != null) {
                        PairingCallbackStub.getDefaultImpl().onCompletion(authCompletionCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDevicePaired(IDevice device) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IPairingCallback");
                    if (device != null) {
                        iBinder = device.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_onDevicePaired, _data, _reply, 0) && PairingCallbackStub.getDefaultImpl() != null) {
                        PairingCallbackStub.getDefaultImpl().onDevicePaired(device);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestCompletion(ResetCompletion2 resetCompletion2) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IPairingCallback");
                    if (resetCompletion2 != null) {
                        iBinder = resetCompletion2.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_onRequestCompletion, _data, _reply, 0) && PairingCallbackStub.getDefaultImpl() != null) {
                        PairingCallbackStub.getDefaultImpl().onRequestCompletion(resetCompletion2);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pairingFailed(PairingFailedException error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IPairingCallback");
                    if (error != null) {
                        // The leading 1 or 0 tells onTransact whether a flattened exception
                        // follows; the receiver reads this int first and only then calls the
                        // creator.
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(TRANSACTION_pairingFailed, _data, _reply, 0) && PairingCallbackStub.getDefaultImpl() != null) {
                        PairingCallbackStub.getDefaultImpl().pairingFailed(error);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetRequestCancelled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IPairingCallback");
                    if (!this.remote.transact(TRANSACTION_resetRequestCancelled, _data, _reply, 0) && PairingCallbackStub.getDefaultImpl() != null) {
                        PairingCallbackStub.getDefaultImpl().resetRequestCancelled();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.garmin.health.IPairingCallback";

        /**
         * Registers this object under the descriptor, so asInterface in the same process finds it
         * through queryLocalInterface and skips the proxy.
         */
        public PairingCallbackStub() {
            attachInterface(this, "com.garmin.health.IPairingCallback");
        }

        /**
         * Example: a null binder yields null, a binder in this process built by this stub yields
         * the stub itself, and any other binder, including one whose local interface is of another
         * type, is wrapped in a new proxy.
         */
        public static PairingCallback2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.garmin.health.IPairingCallback");
            if (iin == null || !(iin instanceof PairingCallback2)) {
                return new PairingCallbackProxy(obj);
            }
            return (PairingCallback2) iin;
        }

        public static PairingCallback2 getDefaultImpl() {
            return PairingCallbackProxy.defaultImpl;
        }

        /**
         * Checks the existing value before the argument, so a second call throws even when its
         * argument is null; a null argument on the first call leaves the default unset and returns
         * false.
         */
        public static boolean setDefaultImpl17(PairingCallback2 impl) {
            if (PairingCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                PairingCallbackProxy.defaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onDevicePaired:
                    data.enforceInterface("com.garmin.health.IPairingCallback");
                    onDevicePaired(IDevice.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pairingFailed:
                    data.enforceInterface("com.garmin.health.IPairingCallback");
                    pairingFailed(data.readInt() != 0 ? PairingFailedException.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCompletion:
                    data.enforceInterface("com.garmin.health.IPairingCallback");
                    onCompletion(IAuthCompletion2.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_authTimeout:
                    data.enforceInterface("com.garmin.health.IPairingCallback");
                    authTimeout();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRequestCompletion:
                    data.enforceInterface("com.garmin.health.IPairingCallback");
                    onRequestCompletion(ResetCompletion2.ResetCompletionStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resetRequestCancelled:
                    data.enforceInterface("com.garmin.health.IPairingCallback");
                    resetRequestCancelled();
                    reply.writeNoException();
                    return true;
                // This code is answered with the descriptor string alone, without checking an
                // interface token first.
                case 1598968902:
                    reply.writeString("com.garmin.health.IPairingCallback");
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Does nothing on every callback and returns no binder; used as the default implementation, it
     * would quietly drop any calls the remote side does not take.
     */
    class PairingCallbackDefaultImpl implements PairingCallback2 {
        @Override // com.garmin.health.PairingCallback2
        public void authTimeout() throws RemoteException {
        }

        @Override // com.garmin.health.PairingCallback2
        public void onCompletion(IAuthCompletion2 authCompletionCallback) throws RemoteException {
        }

        @Override // com.garmin.health.PairingCallback2
        public void onDevicePaired(IDevice device) throws RemoteException {
        }

        @Override // com.garmin.health.PairingCallback2
        public void onRequestCompletion(ResetCompletion2 resetCompletion) throws RemoteException {
        }

        @Override // com.garmin.health.PairingCallback2
        public void pairingFailed(PairingFailedException error) throws RemoteException {
        }

        @Override // com.garmin.health.PairingCallback2
        public void resetRequestCancelled() throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
