/*
 * Declares a three-call contract (start a sync, fetch a timeout, fetch a timeout for an int
 * argument) and the Binder plumbing that lets it be called across processes. A caller turns an
 * IBinder into the interface with asInterface, which returns the local stub when it lives in the
 * same process and a proxy otherwise. The proxy packs each call into a Parcel under a transaction
 * code, and the remote stub's onTransact unpacks it, runs the implementation and writes the reply.
 * Proxy and stub must agree on DESCRIPTOR, the codes and the order of values in each Parcel. A
 * static fallback implementation, set at most once, takes over when a transaction returns false.
 */
package com.garmin.health;

import android.os.IBinder;
import android.os.RemoteException;

public interface FirstSyncStartCompletion2 extends android.os.IInterface
{
    public void startSync() throws android.os.RemoteException;
    public long getTimeout() throws android.os.RemoteException;
    public long getTimeoutFor(int i) throws android.os.RemoteException;

    public static abstract class FirstSyncStartCompletionStub extends android.os.Binder implements FirstSyncStartCompletion2
    {
        /**
         * Interface token written first into every request by the proxy and checked by
         * enforceInterface in the stub; the INTERFACE_TRANSACTION reply also returns it, so both
         * sides must carry the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.garmin.health.IFirstSyncStartCompletion";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, so getTimeoutFor is
         * FIRST_CALL_TRANSACTION + 2; renumbering one side only would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_startSync = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTimeout = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTimeoutFor = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public FirstSyncStartCompletionStub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it and in-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a FirstSyncStartCompletion2 interface,
         * generating a proxy if needed.
         */
        public static FirstSyncStartCompletion2 asInterface(android.os.IBinder obj)
        {
            // A null binder yields a null interface rather than a proxy around null.
            if ((obj == null)) {
                return null;
            }
            // A hit means the binder is a stub in this process and is returned directly; a miss,
            // or an object of another type, gets wrapped in a new proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof FirstSyncStartCompletion2))) {
                return ((FirstSyncStartCompletion2) iin);
            }
            return new FirstSyncStartCompletionProxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * The fallback can be installed only once: any call after a successful one throws, even
         * with null, while a null argument before that returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(FirstSyncStartCompletion2 impl) {
            if (FirstSyncStartCompletionProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                FirstSyncStartCompletionProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static FirstSyncStartCompletion2 getDefaultImpl() {
            return FirstSyncStartCompletionProxy.defaultImpl;
        }

        /**
         * Each handled case checks the token, runs the method, then writes the no-exception marker
         * before any result, which is the order the proxy reads back with readException then
         * readLong.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                // Descriptor queries are answered without enforceInterface, since the request
                // carries no token to check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startSync: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startSync();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTimeout();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getTimeoutFor: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int the proxy wrote right after the token.
                    int _arg0;
                    _arg0 = data.readInt();
                    long _result = this.getTimeoutFor(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                default: {
                    // Codes not listed here fall through to the Binder base class.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class FirstSyncStartCompletionProxy implements FirstSyncStartCompletion2
        {
            /**
             * Static and shared by every proxy instance; written only through setDefaultImpl and
             * read whenever a transaction returns false.
             */
            public static FirstSyncStartCompletion2 defaultImpl;
            private android.os.IBinder remote;

            FirstSyncStartCompletionProxy(android.os.IBinder remote)
            {
                this.remote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void startSync() throws android.os.RemoteException
            {
                // Both Parcels come from the system pool and are recycled in the finally block
                // whether the call returns, throws or falls back.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking two-way call; a false return with a fallback
                    // installed sends the call to it and skips reading the reply, while without
                    // one the reply is still read.
                    boolean _status = remote.transact(TRANSACTION_startSync, _data, _reply, 0);
                    if (!_status && FirstSyncStartCompletionStub.getDefaultImpl() != null) {
                        FirstSyncStartCompletionStub.getDefaultImpl().startSync();
                        return;
                    }
                    // Rethrows on this side any exception the remote side recorded in the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public long getTimeout() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_getTimeout, _data, _reply, 0);
                    if (!_status && FirstSyncStartCompletionStub.getDefaultImpl() != null) {
                        return FirstSyncStartCompletionStub.getDefaultImpl().getTimeout();
                    }
                    _reply.readException();
                    // The long follows the no-exception marker, matching the stub's writeLong
                    // after writeNoException.
                    _result = _reply.readLong();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public long getTimeoutFor(int messageType) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token so the stub's readInt after
                    // enforceInterface reads it.
                    _data.writeInt(messageType);
                    boolean _status = remote.transact(TRANSACTION_getTimeoutFor, _data, _reply, 0);
                    if (!_status && FirstSyncStartCompletionStub.getDefaultImpl() != null) {
                        return FirstSyncStartCompletionStub.getDefaultImpl().getTimeoutFor(messageType);
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * As a member of an interface this class is implicitly public and static; it does nothing on
     * startSync, reports 0 for both timeouts and has no binder, so it can serve as a do-nothing
     * fallback.
     */
    class FirstSyncStartCompletionDefaultImpl implements FirstSyncStartCompletion2 {
        @Override
        public void startSync() throws RemoteException {

        }

        @Override
        public long getTimeout() throws RemoteException {
            return 0;
        }

        @Override
        public long getTimeoutFor(int messageType) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder gives null.
            return null;
        }
    }
}
