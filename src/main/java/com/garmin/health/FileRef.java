/*
 * Gives cross-process access to one file path through Android Binder. A service implements
 * FileSupplierStub.getPath, and a client turns the IBinder it receives into a FileRef with
 * asInterface. Across processes, Proxy writes the DESCRIPTOR token into a Parcel and sends
 * TRANSACTION_getPath; onTransact on the other side answers with the path string.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder reference to a file that the other process reads by path.
 */
public interface FileRef extends IInterface {

    abstract class FileSupplierStub extends Binder implements FileRef {

        private static final String DESCRIPTOR = "com.garmin.health.IFileRef";

        static final int TRANSACTION_getPath = 1;

        public FileSupplierStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the stub when it lives in this process, so no Parcel is used;
         * otherwise a Proxy wraps the remote binder. A null binder gives null.
         */
        public static FileRef asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof FileRef ? (FileRef) iin : new Proxy(obj);
        }

        public static FileRef getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A second call after a success throws IllegalStateException; a null impl is refused with
         * false and leaves the default unset.
         */
        public static boolean setDefaultImpl(FileRef impl) {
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

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPath: {
                    // enforceInterface checks that the caller wrote the same descriptor token the
                    // Proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getPath();
                    // The exception header must come before the result because the Proxy reads it
                    // before the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements FileRef {
            public static FileRef sDefaultImpl;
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

            @Override
            public String getPath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the other side did not handle the code; only
                    // then, and only with a default set, does the local default answer.
                    if (!mRemote.transact(TRANSACTION_getPath, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getPath();
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back in finally, even
                    // when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getPath() throws RemoteException;
}
