/*
 * Defines the sync-audit binder contract: a client either starts an audit, passing a list of
 * addresses and a callback binder, or cancels it. The service side extends SyncAuditHandlerStub,
 * whose onTransact unpacks each call and runs the matching method. asInterface hands a client
 * either the stub itself or a Proxy that packs the arguments into a Parcel and sends them over the
 * binder. Stub and Proxy must write and read the same values, in the same order, under the same
 * transaction codes.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder interface of the Health SDK service's sync audits.
 */
public interface DataService extends IInterface {

    abstract class SyncAuditHandlerStub extends Binder implements DataService {

        /**
         * This token is written before every call's arguments and checked by enforceInterface on
         * arrival, so the service and all its clients must use the same string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IDataService";

        /**
         * Both Proxy and onTransact use these codes; renumbering one sends peers that still use
         * the old number to the wrong case.
         */
        static final int TRANSACTION_requestSyncAudit = 1;
        static final int TRANSACTION_cancelSyncAudit = 2;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object
         * when client and service share a process.
         */
        public SyncAuditHandlerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the stub itself when it lives in this process,
         * so calls become direct Java calls with no parceling. Otherwise it wraps the binder in a
         * new Proxy.
         */
        public static DataService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof DataService ? (DataService) iin : new Proxy(obj);
        }

        public static DataService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once per process: a second call throws IllegalStateException, even with
         * null. A first call with null returns false and sets nothing.
         */
        public static boolean setDefaultImpl(DataService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads the arguments in the Proxy's write order, runs the
         * method, and writes an empty exception header for the Proxy's readException. Unknown
         * codes go to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestSyncAudit: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string list comes first and the callback binder second, matching the
                    // order requestSyncAudit writes them.
                    List<String> excludedAddresses = data.createStringArrayList();
                    ISyncAuditCallback callback = ISyncAuditCallback.Stub.asInterface(data.readStrongBinder());
                    this.requestSyncAudit(excludedAddresses, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSyncAudit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelSyncAudit();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DataService {
            /**
             * Every Proxy of this interface shares this field; it is used only when transact
             * reports that a call was not handled.
             */
            public static DataService sDefaultImpl;
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Flags 0 makes the transact synchronous, so the caller blocks until the service
             * replies. A null callback is sent as a null binder.
             */
            @Override
            public void requestSyncAudit(List<String> excludedAddresses, ISyncAuditCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(excludedAddresses);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // transact returns false when the remote side did not handle the code. The
                    // call then goes to the default implementation if one is set; otherwise the
                    // reply is read as usual.
                    if (!mRemote.transact(TRANSACTION_requestSyncAudit, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().requestSyncAudit(excludedAddresses, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel's pool and are always returned to it, even
                    // when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelSyncAudit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_cancelSyncAudit, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().cancelSyncAudit();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * On the service side this receives the list and callback exactly as the client passed them
     * across the binder.
     */
    void requestSyncAudit(List<String> excludedAddresses, ISyncAuditCallback callback) throws RemoteException;

    /**
     * Carries no arguments; only the interface token is sent.
     */
    void cancelSyncAudit() throws RemoteException;
}
