/*
 * Binder interface for three file-upload calls. The stub decodes incoming transactions and
 * dispatches them to its abstract methods. The proxy writes each call into a Parcel, sends it to
 * the remote binder and reads the reply back. asInterface returns the local object when the binder
 * lives in the same process, and otherwise wraps the binder in a proxy. A default implementation
 * can be set once per process; it serves calls whose transact returns false. EmptyUploadFileHandle
 * returns 0 or null from every call.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UploadFileHandle extends IInterface {

    long registerUpload(long fileId, String fileHandlerId) throws RemoteException;
    String getFilePath(long fileId) throws RemoteException;
    long[] listFileIds() throws RemoteException;

    abstract class UploadFileHandleStub extends Binder implements UploadFileHandle {
        /**
         * The proxy writes this string as the interface token and the stub checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.internal.IUploadFileHandle";

        /**
         * Codes must match on both sides.
         */
        static final int TRANSACTION_LIST_FILE_IDS = 1;
        static final int TRANSACTION_REGISTER_UPLOAD = 2;
        static final int TRANSACTION_GET_FILE_PATH = 3;

        /**
         * Returns null for a null binder. queryLocalInterface finds this stub when the binder
         * lives in the caller's process, so calls then go direct without any parceling.
         */
        public static UploadFileHandle asInterface(IBinder obj) {
            if (obj == null) {

                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface instanceof UploadFileHandle)) && !(iInterface == null)) {
        
                return (UploadFileHandle) iInterface;
            }
            return new UploadFileHandleProxy(obj);
        }

        public static UploadFileHandle getDefaultImpl() {
            return UploadFileHandleProxy.sDefaultImpl;
        }

        /**
         * Succeeds only once: it returns true after storing a non-null handle, returns false for
         * null while none is set, and throws once a handle has been set.
         */
        public static boolean setDefaultImpl(UploadFileHandle handle) {
            if (UploadFileHandleProxy.sDefaultImpl == null) {
                if (handle == null) {
    
                    return false;
                }
                UploadFileHandleProxy.sDefaultImpl = handle;
                return true;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        public UploadFileHandleStub() {
            // Attaching the descriptor is what lets queryLocalInterface in asInterface return this
            // object in-process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches by transaction code: 1 lists ids, 2 registers an upload and 3 fetches a
            // path.
            if (code != 1) {
                if (code != 2) {
                    if (code == 3) {
                        // enforceInterface reads the token written by writeInterfaceToken and
                        // throws on a mismatched descriptor before any argument is read.
                        data.enforceInterface(DESCRIPTOR);
                        String filePath = getFilePath(data.readLong());
                        // writeNoException goes first, so the proxy's readException finds the
                        // success marker before the result value.
                        reply.writeNoException();
                        reply.writeString(filePath);
                        return true;
                    } else if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    } else {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy writes them: the long file id,
                    // then the handler string.
                    long registeredId = registerUpload(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(registeredId);
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                long[] listFileIds = listFileIds();
                reply.writeNoException();
                reply.writeLongArray(listFileIds);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            // A stub is its own binder.
            return this;
        }

        private static class UploadFileHandleProxy implements UploadFileHandle {
            private IBinder remote;

            /**
             * A static shared by every proxy and set through setDefaultImpl.
             */
            public static UploadFileHandle sDefaultImpl;

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            UploadFileHandleProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override 
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so it can be passed on or
                // wrapped again.
                return remote;
            }

            @Override 
            public long[] listFileIds() throws RemoteException {
                long[] createLongArray;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // If transact returns false and a default implementation is set, that
                    // implementation serves the call locally. Otherwise, including when transact
                    // fails and no default is set, the reply is read, and readException rethrows
                    // any exception sent by the remote side.
                    if (!this.remote.transact(TRANSACTION_LIST_FILE_IDS, data, reply, 0) && UploadFileHandleStub.getDefaultImpl() != null) {
                        createLongArray = UploadFileHandleStub.getDefaultImpl().listFileIds();
                    } else {
                        reply.readException();
                        createLongArray = reply.createLongArray();
                    }
                    return createLongArray;
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool on success
                    // or on an exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override 
            public long registerUpload(long fileId, String fileHandlerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(fileId);
                    data.writeString(fileHandlerId);

                    // Same fallback rule as listFileIds; the default implementation receives the
                    // original arguments.
                    if (!this.remote.transact(TRANSACTION_REGISTER_UPLOAD, data, reply, 0) && UploadFileHandleStub.getDefaultImpl() != null) {
                        return UploadFileHandleStub.getDefaultImpl().registerUpload(fileId, fileHandlerId);
                    }

                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override 
            public String getFilePath(long fileId) throws RemoteException {
                String filePath;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(fileId);
                    // Same fallback rule; on a normal reply the path string follows the success
                    // marker.
                    if (!this.remote.transact(TRANSACTION_GET_FILE_PATH, data, reply, 0) && UploadFileHandleStub.getDefaultImpl() != null) {
                        filePath = UploadFileHandleStub.getDefaultImpl().getFilePath(fileId);
                    } else {
                        reply.readException();
                        filePath = reply.readString();
                    }
                    return filePath;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns 0 from registerUpload and null from every other call, including asBinder.
     */
    class EmptyUploadFileHandle implements UploadFileHandle {

        @Override // com.garmin.health.UploadFileHandle
        public long registerUpload(long fileId, String fileHandlerId) throws RemoteException {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.garmin.health.UploadFileHandle
        public String getFilePath(long fileId) throws RemoteException {
            return null;
        }

        @Override // com.garmin.health.UploadFileHandle
        public long[] listFileIds() throws RemoteException {
            return null;
        }
    }
}
