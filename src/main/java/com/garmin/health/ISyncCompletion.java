/*
 * Defines a Binder IPC contract for querying the progress of a standard sync and a logging sync:
 * an id, started, completed and requested flags, request, start and complete timestamps, an error
 * and a sync session object. A serving side extends SyncCompletionStub, whose onTransact reads
 * each call code, invokes the matching getter and writes the result into the reply Parcel. Clients
 * get an ISyncCompletion through asInterface. It returns the local object directly when the stub
 * lives in the caller's process; otherwise it wraps the IBinder in SyncCompletionProxy, which
 * marshals every call with the same codes and descriptor. DefaultSyncCompletion answers zero,
 * false or null to everything, and setDefaultImpl can install an implementation as the
 * process-wide fallback the proxy uses when a transaction is not handled.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface reporting the state of the standard and logging sync.
 */
public interface ISyncCompletion extends IInterface {

    /**
     * Every method declares RemoteException because, through the proxy, each call becomes a
     * synchronous Binder transaction to another object that can fail in transit.
     */
    long getId() throws RemoteException;

    boolean hasStandardSyncStarted() throws RemoteException;

    /**
     * Started, completed and timestamp values are separate calls, each its own transaction, so a
     * caller reading several of them gets no guarantee they describe one consistent moment.
     */
    boolean hasStandardSyncCompleted() throws RemoteException;

    boolean wasStandardSyncRequested() throws RemoteException;

    /**
     * Timestamps cross the process boundary as raw longs written with writeLong and read with
     * readLong; nothing here converts or validates them.
     */
    long standardSyncRequestTimestamp() throws RemoteException;

    long standardSyncStartTimestamp() throws RemoteException;

    long standardSyncCompleteTimestamp() throws RemoteException;

    boolean hasLoggingSyncCompleted() throws RemoteException;

    boolean hasLoggingSyncStarted() throws RemoteException;

    long loggingSyncStartTimestamp() throws RemoteException;

    long loggingSyncCompleteTimestamp() throws RemoteException;

    /**
     * Returned as a Parcelable preceded by a 1 or 0 presence flag, so a null result crosses the
     * boundary as just the flag 0.
     */
    GHException getError() throws RemoteException;

    /**
     * Crosses as a Binder reference, not by value: the stub writes the object's asBinder() and the
     * proxy rebuilds an interface from the binder it receives.
     */
    FutureWrapper getSyncSession() throws RemoteException;

    /**
     * Inert implementation whose getters answer 0, false or null. Its asBinder returns null, so it
     * has no Binder identity and is usable only in-process, for example as the fallback handed to
     * setDefaultImpl.
     */
    class DefaultSyncCompletion implements ISyncCompletion {
        @Override
        public long getId() throws RemoteException {
            return 0;
        }

        @Override
        public boolean hasStandardSyncStarted() throws RemoteException {
            return false;
        }

        @Override
        public boolean hasStandardSyncCompleted() throws RemoteException {
            return false;
        }

        @Override
        public boolean wasStandardSyncRequested() throws RemoteException {
            return false;
        }

        @Override
        public long standardSyncRequestTimestamp() throws RemoteException {
            return 0;
        }

        @Override
        public long standardSyncStartTimestamp() throws RemoteException {
            return 0;
        }

        @Override
        public long standardSyncCompleteTimestamp() throws RemoteException {
            return 0;
        }

        @Override
        public boolean hasLoggingSyncCompleted() throws RemoteException {
            return false;
        }

        @Override
        public boolean hasLoggingSyncStarted() throws RemoteException {
            return false;
        }

        @Override
        public long loggingSyncStartTimestamp() throws RemoteException {
            return 0;
        }

        @Override
        public long loggingSyncCompleteTimestamp() throws RemoteException {
            return 0;
        }

        @Override
        public GHException getError() throws RemoteException {
            return null;
        }

        @Override
        public FutureWrapper getSyncSession() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Server-side base class: a subclass supplies the getters and onTransact routes incoming call
     * codes to them. Because it is itself a Binder, the same object can be passed to another
     * process and called there through a proxy.
     */
    abstract class SyncCompletionStub extends Binder implements ISyncCompletion {
        /**
         * Interface token: writeInterfaceToken on the client and enforceInterface on the server
         * must use the same string, and queryLocalInterface looks local objects up by it. Changing
         * it on one side breaks calls from the other.
         */
        private final static String DESCRIPTOR = "com.garmin.health.sync.ISyncCompletion";

        public SyncCompletionStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller shares the process, which skips parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISyncCompletion interface, generating
         * a proxy if needed.
         */
        public static ISyncCompletion asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a proxy wrapped around nothing.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check matters if some other interface was attached under the same
            // descriptor; in that case the code falls through to a proxy instead of casting.
            if (((iin != null) && (iin instanceof ISyncCompletion))) {
                return ((ISyncCompletion) iin);
            }
            // Any binder without a matching local interface is wrapped, so every call on the
            // result turns into a transact using the codes below.
            return new SyncCompletionProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns the fallback installed through setDefaultImpl; it stays null until then, and
         * while it is null the proxy has no fallback.
         */
        public static ISyncCompletion getDefaultImpl() {
            return SyncCompletionProxy.sDefaultImpl;
        }

        /**
         * Handles one incoming call. Each case first checks the interface token with
         * enforceInterface, which throws SecurityException on a mismatch. It then writes
         * writeNoException before the result, so the proxy's readException consumes a status
         * header that precedes the value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // The framework's descriptor query is answered with the descriptor itself and
                // needs no interface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_getId: {
                    data.enforceInterface(descriptor);
                    long _result = this.getId();
                    reply.writeNoException();
                    // The long is written raw right after the status, the same position where the
                    // proxy calls readLong.
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_hasStandardSyncStarted: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.hasStandardSyncStarted();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0; the proxy turns any nonzero int back into
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_hasStandardSyncCompleted: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.hasStandardSyncCompleted();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_wasStandardSyncRequested: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.wasStandardSyncRequested();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_standardSyncRequestTimestamp: {
                    data.enforceInterface(descriptor);
                    long _result = this.standardSyncRequestTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_standardSyncStartTimestamp: {
                    data.enforceInterface(descriptor);
                    long _result = this.standardSyncStartTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_standardSyncCompleteTimestamp: {
                    data.enforceInterface(descriptor);
                    long _result = this.standardSyncCompleteTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_hasLoggingSyncCompleted: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.hasLoggingSyncCompleted();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_hasLoggingSyncStarted: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.hasLoggingSyncStarted();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }

                case TRANSACTION_loggingSyncStartTimestamp: {
                    data.enforceInterface(descriptor);
                    long _result = this.loggingSyncStartTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_loggingSyncCompleteTimestamp: {
                    data.enforceInterface(descriptor);
                    long _result = this.loggingSyncCompleteTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_getError: {
                    data.enforceInterface(descriptor);
                    GHException _result = this.getError();
                    reply.writeNoException();
                    // A leading int tells the proxy whether a Parcelable follows: 1 and then the
                    // flattened exception, or only 0 for null. The proxy reads exactly this
                    // layout, so the two sides must change together.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_getSyncSession: {
                    data.enforceInterface(descriptor);
                    FutureWrapper _result = this.getSyncSession();
                    reply.writeNoException();
                    // Sends a binder reference for the session, or a null binder when the getter
                    // returned null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }

                default: {
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own transactions and returns false for anything else; the proxy treats that
                    // false as unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Call codes start at FIRST_CALL_TRANSACTION and follow the interface's method order. Stub
         * and proxy both dispatch on these constants, so a peer built with different numbering
         * would run the wrong method for a code.
         */
        static final int TRANSACTION_getId = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_hasStandardSyncStarted = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_hasStandardSyncCompleted = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_wasStandardSyncRequested = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_standardSyncRequestTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_standardSyncStartTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_standardSyncCompleteTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_hasLoggingSyncCompleted = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_hasLoggingSyncStarted = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_loggingSyncStartTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_loggingSyncCompleteTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getError = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getSyncSession = (IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * Client-side marshaller around the remote IBinder. Each method follows one pattern:
         * obtain two Parcels, write the interface token, transact synchronously, read the status
         * and then the value, and recycle both Parcels in finally.
         */
        private static class SyncCompletionProxy implements ISyncCompletion {
            private IBinder remote;

            SyncCompletionProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so writing this proxy into a Parcel sends the
                // original binder rather than a new wrapper.
                return this.remote;
            }

            /**
             * This is the token the proxy writes, though the proxy methods use DESCRIPTOR directly
             * rather than calling this getter.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public long getId() throws RemoteException {
                // Parcels come from the framework's pool and go back to it in finally on every
                // path, including the fallback return and thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that blocks until the remote onTransact
                    // returns and _reply holds its answer.
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_getId, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code. In that
                    // case, if a default implementation is installed, its answer is returned
                    // instead of reading the reply.
                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().getId();
                    }
                    // readException consumes the status header first and rethrows any exception
                    // the reply carries, so the value is read only after a clean status.
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean hasStandardSyncStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_hasStandardSyncStarted, _data, _reply, 0);
                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().hasStandardSyncStarted();
                    }
                    _reply.readException();
                    // Any nonzero int reads as true, which matches the 1 or 0 written by
                    // onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean hasStandardSyncCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_hasStandardSyncCompleted, _data, _reply, 0);
                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().hasStandardSyncCompleted();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean wasStandardSyncRequested() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_wasStandardSyncRequested, _data, _reply, 0);

                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().wasStandardSyncRequested();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long standardSyncRequestTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_standardSyncRequestTimestamp, _data, _reply, 0);
                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().standardSyncRequestTimestamp();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long standardSyncStartTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = this.remote.transact(SyncCompletionStub.TRANSACTION_standardSyncStartTimestamp, _data, _reply, 0);

                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().standardSyncStartTimestamp();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long standardSyncCompleteTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = this.remote.transact(SyncCompletionStub.TRANSACTION_standardSyncCompleteTimestamp, _data, _reply, 0);

                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().standardSyncCompleteTimestamp();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean hasLoggingSyncCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = this.remote.transact(SyncCompletionStub.TRANSACTION_hasLoggingSyncCompleted, _data, _reply, 0);

                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().hasLoggingSyncCompleted();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean hasLoggingSyncStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = this.remote.transact(SyncCompletionStub.TRANSACTION_hasLoggingSyncStarted, _data, _reply, 0);

                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().hasLoggingSyncStarted();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long loggingSyncStartTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_loggingSyncStartTimestamp, _data, _reply, 0);
                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().loggingSyncStartTimestamp();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long loggingSyncCompleteTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_loggingSyncCompleteTimestamp, _data, _reply, 0);

                    if ((!_status && (SyncCompletionStub.getDefaultImpl() != null))) {
                        return SyncCompletionStub.getDefaultImpl().loggingSyncCompleteTimestamp();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public GHException getError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                GHException _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_getError, _data, _reply, 0);

                    // getDefaultImpl resolves unqualified because the proxy is nested in the stub;
                    // this is the same fallback check the other methods make.
                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getError();
                    }
                    _reply.readException();

                    // Reads the presence flag written by onTransact. Only when it is nonzero is
                    // the exception rebuilt from the rest of the reply through its CREATOR.
                    if ((0 != _reply.readInt())) {
                        _result = GHException.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public FutureWrapper getSyncSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                FutureWrapper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = this.remote.transact(SyncCompletionStub.TRANSACTION_getSyncSession, _data, _reply, 0);

                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getSyncSession();
                    }
                    _reply.readException();

                    // Rebuilds the session interface from the received binder, which onTransact
                    // sent as null when the getter returned null.
                    _result = FutureWrapper.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Process-wide fallback shared by every proxy instance, written through
             * setDefaultImpl.
             */
            public static ISyncCompletion sDefaultImpl;
        }

        /**
         * Installs the fallback at most once: after a successful call, a second one throws
         * IllegalStateException. A null impl leaves the field unset and returns false, so a later
         * non-null call still succeeds.
         */
        public static boolean setDefaultImpl(ISyncCompletion impl) {
            if ((SyncCompletionProxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                SyncCompletionProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }
}
