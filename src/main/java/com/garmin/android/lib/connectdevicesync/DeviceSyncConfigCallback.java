/*
 * Exposes two per-device queries, a list of sync file names and a download bit mask, across
 * Android Binder IPC. A caller turns an IBinder into this interface with Stub.asInterface: in the
 * same process it gets the local Stub subclass directly, otherwise a Proxy. The Proxy writes the
 * interface token and a device unit ID into a Parcel and sends them under a transaction code. On
 * the serving side Stub.onTransact reads the same fields in the same order, calls the real method
 * and writes the result back. A static fallback implementation, which can be set only once,
 * answers calls that the remote side does not handle.
 */
package com.garmin.android.lib.connectdevicesync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DeviceSyncConfigCallback extends IInterface {

    List<String> listSyncFiles(long deviceUnitId) throws RemoteException;

    long getDownloadBitMask(long deviceUnitId) throws RemoteException;

    abstract class Stub extends Binder implements DeviceSyncConfigCallback {
        /**
         * Token written by Proxy and checked by onTransact; both sides must use the same string or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.garmin.android.lib.connectdevicesync.DeviceSyncConfigCallback";
        /**
         * Codes shared by Proxy.transact and onTransact; changing one without the other routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_listSyncFiles = 1;
        static final int TRANSACTION_getDownloadBitMask = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.garmin.android.lib.connectdevicesync.DeviceSyncConfigCallback interface,
         * generating a proxy if needed.
         */
        public static DeviceSyncConfigCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls skip parceling; across
            // processes this yields null and a Proxy is built instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof DeviceSyncConfigCallback)) {
                return (DeviceSyncConfigCallback) iin;
            }
            return new DeviceSyncConfigCallback.Stub.Proxy(obj);
        }

        /**
         * Once a fallback is stored, any further call throws, even with null; before that, a null
         * argument is ignored and returns false.
         */
        public static boolean setDefaultImpl2(DeviceSyncConfigCallback impl) {
            if (DeviceSyncConfigCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                DeviceSyncConfigCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static DeviceSyncConfigCallback getDefaultImpl() {
            return DeviceSyncConfigCallback.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            long result;
            switch (code) {
                // Answers the descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_listSyncFiles: {
                    // Fails the call when the incoming token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    List<String> _result = this.listSyncFiles(deviceId);
                    // The exception marker must come before the payload, since Proxy calls
                    // readException before it reads the result.
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }

                case TRANSACTION_getDownloadBitMask: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    result = this.getDownloadBitMask(deviceId);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }

                default:
                    // Unknown codes go to Binder, which handles its own system codes and otherwise
                    // returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements DeviceSyncConfigCallback {
            /**
             * Fallback shared by all proxies, set through setDefaultImpl2 and read through
             * getDefaultImpl.
             */
            public static DeviceSyncConfigCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public List<String> listSyncFiles(long deviceUnitId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceUnitId);
                    // Flags 0 make a blocking two-way call; false means the remote side did not
                    // handle this code.
                    boolean _status = this.mRemote.transact(TRANSACTION_listSyncFiles, _data, _reply, 0);
                    // The fallback is used only when the call went unhandled and one is set;
                    // otherwise the reply is read as usual.
                    if (!_status && DeviceSyncConfigCallback.Stub.getDefaultImpl() != null) {
                        return DeviceSyncConfigCallback.Stub.getDefaultImpl().listSyncFiles(deviceUnitId);
                    } else {
                        // Rethrows an exception that the remote method reported, before any result
                        // is read.
                        _reply.readException();
                        _result = _reply.createStringArrayList();
                    }
                } finally {
                    // Both parcels go back to the pool on every path, including the early fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getDownloadBitMask(long deviceUnitId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceUnitId);
                    // Same protocol as listSyncFiles: token and unit ID out, then the exception
                    // marker and a long read back.
                    boolean _status = this.mRemote.transact(TRANSACTION_getDownloadBitMask, _data, _reply, 0);
                    if (!_status && DeviceSyncConfigCallback.Stub.getDefaultImpl() != null) {
                        return DeviceSyncConfigCallback.Stub.getDefaultImpl().getDownloadBitMask(deviceUnitId);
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
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Answers every call with null or zero and has no binder.
     */
    class DefaultImpl implements DeviceSyncConfigCallback {
        @Override
        public List<String> listSyncFiles(long deviceUnitId) throws RemoteException {
            return null;
        }

        @Override
        public long getDownloadBitMask(long remoteDeviceId) throws RemoteException {
            return 0L;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
