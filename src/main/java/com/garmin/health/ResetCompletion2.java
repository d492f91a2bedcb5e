/*
 * Defines a Binder-based callback with one method that passes a yes/no reset decision across
 * processes. ResetCompletionProxy writes the interface token and the flag as int 1 or 0 and sends
 * it as transaction 1. ResetCompletionStub.onTransact checks the token, reads any non-zero int as
 * true and calls shouldReset on its subclass. asInterface returns an in-process stub directly and
 * otherwise wraps the binder in a new proxy. A static default implementation, settable once,
 * receives calls the remote side leaves unhandled.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResetCompletion2 extends IInterface {
    void shouldReset(boolean shouldReset) throws RemoteException;

    abstract class ResetCompletionStub extends Binder implements ResetCompletion2 {

        /**
         * Checked by enforceInterface on every incoming call and used by attachInterface, so both
         * processes must use this exact string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IResetCompletion";
        static final int TRANSACTION_shouldReset = 1;

        public ResetCompletionStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResetCompletion2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ResetCompletion2 ? (ResetCompletion2)iin : new ResetCompletionProxy(obj);
            }
        }

        /**
         * Throws once a default is set, even for null; before that, a null argument returns false
         * and sets nothing.
         */
        public static boolean setDefaultImpl(ResetCompletion2 impl) {
            if (ResetCompletionProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ResetCompletionProxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ResetCompletion2 getDefaultImpl() {
            return ResetCompletionProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_shouldReset:
                    data.enforceInterface(DESCRIPTOR);
                    boolean reset = data.readInt() != 0;

                    this.shouldReset(reset);
                    reply.writeNoException();
                    return true;
                // Writes DESCRIPTOR for an interface-name query without checking the token or
                // writing a status.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class ResetCompletionProxy implements ResetCompletion2 {
            /**
             * Shared by all proxies in the process and consulted only when transact returns false.
             */
            public static ResetCompletion2 defaultImpl;
            private IBinder remote;

            ResetCompletionProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return ResetCompletionStub.DESCRIPTOR;
            }

            @Override
            public void shouldReset(boolean shouldReset) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ResetCompletionStub.DESCRIPTOR);
                    parcel.writeInt(shouldReset ? 1 : 0);
                    // With flags 0 the call waits for the stub's reply; the default implementation
                    // is tried only when the remote side did not handle the code.
                    if (!remote.transact(ResetCompletionStub.TRANSACTION_shouldReset, parcel, reply, 0) && ResetCompletionStub.getDefaultImpl() != null) {
                        ResetCompletionStub.getDefaultImpl().shouldReset(shouldReset);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }
        }
    }

    /**
     * Ignores the decision; asBinder returns null, so it has no Binder to send to another process.
     */
    class NoOpResetCompletion implements ResetCompletion2 {

        public IBinder asBinder() {
            return null;
        }

        public void shouldReset(boolean shouldReset) throws RemoteException {
        }
    }
}
