/*
 * Defines a Binder IPC contract for a future-like remote operation: a caller can read a long
 * value, cancel the operation, ask whether it is cancelled or done, and register a Consumer2
 * listener. Stub is the receiving side: onTransact checks the interface token, unpacks the
 * arguments, calls the subclass's implementation, and writes a no-exception marker followed by the
 * result. Proxy is the calling side: it writes the token and arguments in the same order, calls
 * transact with the shared transaction codes, and reads the reply. When transact returns false and
 * a default implementation was installed through setDefaultImpl, Proxy calls that implementation
 * instead. FutureWrapperDefault answers every call with 0, false or null.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FutureWrapper extends IInterface {
    boolean cancel(boolean mayInterruptIfRunning) throws RemoteException;

    void addListener(Consumer2 consumer) throws RemoteException;

    boolean isCancelled() throws RemoteException;

    boolean isDone() throws RemoteException;

    /**
     * getValue is the only method whose result is a long; the other methods return a boolean or
     * nothing. The long is sent with writeLong and read with readLong.
     */
    long getValue() throws RemoteException;

    /**
     * Subclass this in the process that owns the operation and implement the five methods; each
     * instance is a Binder that can be passed to other processes.
     */
    public static abstract class Stub extends Binder implements FutureWrapper {
        /**
         * Token that Proxy writes and Stub checks with enforceInterface; both sides must use the
         * identical string, or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IFutureWrapper";
        /**
         * onTransact dispatches on these numbers alone, so Stub and Proxy must agree on every
         * code.
         */
        static final int TRANSACTION_addListener = 5;
        static final int TRANSACTION_cancel = 2;
        static final int TRANSACTION_getValue = 1;
        static final int TRANSACTION_isCancelled = 3;
        static final int TRANSACTION_isDone = 4;

        public Stub() {
            // Registering this object under the descriptor lets asInterface, in the same process,
            // return it directly instead of wrapping it in a Proxy.
            this.attachInterface(this, "com.garmin.health.IFutureWrapper");
        }

        /**
         * Returns null for a null binder and the local object when queryLocalInterface finds one
         * implementing FutureWrapper. Otherwise it returns a new Proxy that marshals every call
         * across the binder.
         */
        public static FutureWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.garmin.health.IFutureWrapper");
            return (iin != null && iin instanceof FutureWrapper) ? (FutureWrapper) iin : new Proxy(obj);
        }

        public static FutureWrapper getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be stored at most once. After one is stored, any further call throws,
         * even with null; passing null before then stores nothing and returns false.
         */
        public static boolean setDefaultImpl(FutureWrapper impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known case checks the interface token first, then reads the arguments in the order
         * Proxy wrote them. Unknown codes go to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean mayInterrupt;
            // INTERFACE_TRANSACTION: answer with the interface descriptor
            if (code == 1598968902) {
                reply.writeString("com.garmin.health.IFutureWrapper");
                return true;
            }
            switch (code) {
                case TRANSACTION_getValue:
                    data.enforceInterface("com.garmin.health.IFutureWrapper");
                    long value = this.getValue();
                    reply.writeNoException();
                    reply.writeLong(value);
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface("com.garmin.health.IFutureWrapper");
                    // Booleans travel as ints: any non-zero value counts as true, which matches
                    // the 1 or 0 that Proxy writes.
                    if (data.readInt() != 0) {
                        mayInterrupt = true;
                    } else {
                        mayInterrupt = false;
                    }
                    boolean wasCancelled = this.cancel(mayInterrupt);
                    reply.writeNoException();
                    reply.writeInt(wasCancelled ? 1 : 0);
                    return true;
                case TRANSACTION_isCancelled:
                    data.enforceInterface("com.garmin.health.IFutureWrapper");
                    boolean cancelled = this.isCancelled();
                    reply.writeNoException();
                    reply.writeInt(cancelled ? 1 : 0);
                    return true;
                case TRANSACTION_isDone:
                    data.enforceInterface("com.garmin.health.IFutureWrapper");
                    boolean done = this.isDone();
                    reply.writeNoException();
                    reply.writeInt(done ? 1 : 0);
                    return true;
                case TRANSACTION_addListener:
                    data.enforceInterface("com.garmin.health.IFutureWrapper");
                    // The listener arrives as a strong binder and is turned back into a Consumer2
                    // with Consumer2.ConsumerStub.asInterface before it is passed to addListener.
                    this.addListener(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements FutureWrapper {
            /**
             * Fallback shared by all proxies; it is set only through Stub.setDefaultImpl and used
             * only when transact returns false.
             */
            public static FutureWrapper sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.garmin.health.IFutureWrapper";
            }

            /**
             * Every Proxy method obtains two parcels, writes the token and arguments, and
             * transacts with flags 0 so the call waits for the reply. readException then rethrows
             * any exception the remote side reported before the result is read. The finally block
             * recycles both parcels on every path, including the fallback return.
             */
            public long getValue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IFutureWrapper");
                    if (!this.remote.transact(TRANSACTION_getValue, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getValue();
                    }
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean cancel(boolean mayInterruptIfRunning) throws RemoteException {
                // The result starts true and becomes false only when the reply int is 0, so any
                // non-zero reply reads as true.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IFutureWrapper");
                    _data.writeInt(mayInterruptIfRunning ? 1 : 0);
                    if (!this.remote.transact(TRANSACTION_cancel, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().cancel(mayInterruptIfRunning);
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isCancelled() throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IFutureWrapper");
                    if (!this.remote.transact(TRANSACTION_isCancelled, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isCancelled();
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isDone() throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IFutureWrapper");
                    if (!this.remote.transact(TRANSACTION_isDone, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isDone();
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addListener(Consumer2 listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IFutureWrapper");
                    // A null listener is sent as a null binder instead of failing at this point.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The condition is inverted compared with the other methods because there is
                    // no result to return. The reply is read unless the transaction failed and a
                    // fallback exists.
                    if (this.remote.transact(TRANSACTION_addListener, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().addListener(listener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: every query returns 0 or false, addListener ignores its argument, and
     * asBinder returns null, so it has no binder of its own to send.
     */
    public static class FutureWrapperDefault implements FutureWrapper {
        @Override // com.garmin.health.FutureWrapper
        public long getValue() throws RemoteException {
            return 0;
        }

        @Override // com.garmin.health.FutureWrapper
        public boolean cancel(boolean mayInterruptIfRunning) throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.FutureWrapper
        public boolean isCancelled() throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.FutureWrapper
        public boolean isDone() throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.FutureWrapper
        public void addListener(Consumer2 listener) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
