/*
 * Carries a USB file transfer across a Binder boundary: the side that implements the delegate
 * extends Stub, and the other side calls it through the Proxy that asInterface returns. Each Proxy
 * method writes the interface token and its arguments into a Parcel, sends them under a fixed
 * transaction code, then reads an exception marker and the result. Stub.onTransact reads the same
 * values in the same order, calls the implementation and writes the reply. Nullable objects travel
 * as a 1 or 0 flag, followed by their fields only after a 1. A default implementation, set once
 * per process, answers codes the remote side does not handle.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.UsbError;
import java.util.List;

/**
 * Binder interface through which the Health SDK service runs a USB transfer on the client's USB device.
 */
public interface UsbDelegate2 extends IInterface {

    /**
     * Base for the implementing side: the object itself is the Binder handed to the caller, and
     * its onTransact turns each incoming transaction into a call on the abstract methods below.
     */
    abstract class Stub extends Binder implements UsbDelegate2 {

        /**
         * Written first into every request and checked by enforceInterface before any argument is
         * read; it is also the key under which attachInterface registers the local object. Both
         * processes must use the same string, or enforceInterface throws a SecurityException on
         * every call.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IUsbDelegate";

        /**
         * Transaction codes are the wire contract and count up from 1, the value of
         * IBinder.FIRST_CALL_TRANSACTION. Stub and a Proxy in another build must agree on every
         * number, because renumbering an existing code makes an older peer run a different method.
         */
        static final int TRANSACTION_onTransferStarted = 1;
        static final int TRANSACTION_onDeviceLacksLoggingSupport = 2;
        static final int TRANSACTION_onTransferComplete = 3;
        static final int TRANSACTION_reportError = 4;
        static final int TRANSACTION_reportProgress = 5;
        static final int TRANSACTION_getTransferLimit = 6;
        static final int TRANSACTION_transferFile = 7;
        static final int TRANSACTION_deleteFile = 8;
        static final int TRANSACTION_enumerateFiles = 9;
        static final int TRANSACTION_queueUploads = 10;
        static final int TRANSACTION_registerConnectionListener = 11;
        static final int TRANSACTION_unregisterConnectionListener = 12;

        /**
         * Registering under DESCRIPTOR is what lets asInterface, in the same process, find this
         * object and skip the Parcel round trip.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the registered object
         * itself, so its methods run as plain Java calls with no marshalling. Any other binder is
         * wrapped in a new Proxy.
         */
        public static UsbDelegate2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof UsbDelegate2 ? (UsbDelegate2) iin : new Proxy(obj);
        }

        /**
         * The fallback a Proxy uses when transact returns false; it stays null until
         * setDefaultImpl succeeds.
         */
        public static UsbDelegate2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, every further call throws, even one passing null. Before that,
         * null returns false and leaves the slot empty, while a non-null impl is stored and
         * returns true.
         */
        public static boolean setDefaultImpl(UsbDelegate2 impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * The Stub is its own Binder; Proxy.asBinder instead returns the remote binder it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * For a call from another process this runs on a Binder thread of the receiving process.
         * Every case checks the interface token and then reads the arguments in exactly the order
         * the matching Proxy method wrote them. It calls the implementation and writes the
         * no-exception marker before any result, because the Proxy reads that marker first.
         * Returning true tells the Binder that the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A platform query for the descriptor, answered without reading any arguments.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTransferStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    this.onTransferStarted(deviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceLacksLoggingSupport: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    this.onDeviceLacksLoggingSupport(deviceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransferComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    // Booleans travel as ints, and any nonzero value is read as true.
                    boolean deviceHandoff = data.readInt() != 0;
                    this.onTransferComplete(deviceId, deviceHandoff);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportError: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    // Each nullable argument starts with its own presence flag, and a 0 gives null
                    // without reading any fields. The two flags must appear in the same order as
                    // the Proxy's reportError writes them.
                    GHException exception = data.readInt() != 0 ? GHException.CREATOR.createFromParcel(data) : null;
                    UsbError error = data.readInt() != 0 ? UsbError.CREATOR.createFromParcel(data) : null;
                    this.reportError(deviceId, exception, error);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    // The percentage is passed through unchecked, so values below zero or above
                    // 100 reach the implementation exactly as sent.
                    int percentComplete = data.readInt();
                    this.reportProgress(deviceId, percentComplete);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTransferLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    // The request carries only the token, and the 64-bit result follows the
                    // marker.
                    long _result = this.getTransferLimit();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_transferFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must mirror Proxy.transferFile: fileId, fileSize, deviceId, usbId.
                    // Swapping two int reads would hand the implementation the wrong values
                    // without raising any error.
                    int fileId = data.readInt();
                    int fileSize = data.readInt();
                    long deviceId = data.readLong();
                    int usbId = data.readInt();
                    byte[] _result = this.transferFile(fileId, fileSize, deviceId, usbId);
                    reply.writeNoException();
                    // A null array is written as length -1, and createByteArray on the Proxy side
                    // turns it back into null.
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_deleteFile: {
                    data.enforceInterface(DESCRIPTOR);
                    int fileId = data.readInt();
                    long deviceId = data.readLong();
                    int usbId = data.readInt();
                    boolean _result = this.deleteFile(fileId, deviceId, usbId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_enumerateFiles: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    int usbId = data.readInt();
                    // A definition the caller left out arrives here as null, so the implementation
                    // has to accept null.
                    DownloadFileDefinition downloadFileDefinition = data.readInt() != 0 ? DownloadFileDefinition.CREATOR.createFromParcel(data) : null;
                    List<UsbFileInfo> _result = this.enumerateFiles(deviceId, usbId, downloadFileDefinition);
                    reply.writeNoException();
                    // Each element is written through its own Parcelable fields, and a null list
                    // comes back as null on the Proxy side.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_queueUploads: {
                    data.enforceInterface(DESCRIPTOR);
                    long deviceId = data.readLong();
                    int usbId = data.readInt();
                    UploadFileDefinition uploadFileDefinition = data.readInt() != 0 ? UploadFileDefinition.CREATOR.createFromParcel(data) : null;
                    UploadFileHandle _result = this.queueUploads(deviceId, usbId, uploadFileDefinition);
                    reply.writeNoException();
                    // The upload handle crosses as a binder, so the caller gets a live interface
                    // into this process rather than a copy of its data. A null handle is sent as a
                    // null binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_registerConnectionListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener crosses only as its binder. Whatever the implementation later
                    // calls on it is sent back over that binder to the process that registered it.
                    UsbConnectionListener listener = UsbConnectionListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerConnectionListener(listener);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterConnectionListener: {
                    data.enforceInterface(DESCRIPTOR);
                    UsbConnectionListener listener = UsbConnectionListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterConnectionListener(listener);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Binder.onTransact returns false for codes it does not know. The caller's
                // transact then reports false, and its Proxy falls back to the default
                // implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation that forwards every method over the wrapped binder.
         */
        private static class Proxy implements UsbDelegate2 {
            /**
             * Process-wide and shared by every Proxy instance; it is consulted only after transact
             * returns false.
             */
            public static UsbDelegate2 sDefaultImpl;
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
             * Every Proxy method follows this shape. Its two pooled Parcels are recycled in
             * finally, so they return to the pool on a normal return, on the
             * default-implementation return, and when an exception propagates. Flag 0 makes
             * transact a blocking two-way call that waits for the reply. readException rethrows
             * here any exception the remote side recorded; otherwise it only consumes the marker.
             */
            @Override
            public void onTransferStarted(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    if (!mRemote.transact(TRANSACTION_onTransferStarted, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onTransferStarted(deviceId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceLacksLoggingSupport(long deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    if (!mRemote.transact(TRANSACTION_onDeviceLacksLoggingSupport, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceLacksLoggingSupport(deviceId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransferComplete(long deviceId, boolean deviceHandoff) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    // Sent as 1 or 0 to match the int the Stub reads back.
                    _data.writeInt(deviceHandoff ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_onTransferComplete, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onTransferComplete(deviceId, deviceHandoff);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportError(long deviceId, GHException exception, UsbError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    // A flag of 1 followed by the exception's own fields, or a lone 0 for null.
                    // GHException and UsbError are flagged separately, so either one may be null
                    // on its own.
                    if (exception != null) {
                        _data.writeInt(1);
                        exception.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_reportError, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().reportError(deviceId, exception, error);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportProgress(long deviceId, int percentComplete) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    _data.writeInt(percentComplete);
                    if (!mRemote.transact(TRANSACTION_reportProgress, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().reportProgress(deviceId, percentComplete);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getTransferLimit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getTransferLimit, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getTransferLimit();
                    }
                    _reply.readException();
                    // Read only after readException, mirroring the Stub's writeNoException
                    // followed by writeLong.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] transferFile(int fileId, int fileSize, long deviceId, int usbId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must stay fileId, fileSize, deviceId, usbId to match the
                    // Stub's reads.
                    _data.writeInt(fileId);
                    _data.writeInt(fileSize);
                    _data.writeLong(deviceId);
                    _data.writeInt(usbId);
                    if (!mRemote.transact(TRANSACTION_transferFile, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().transferFile(fileId, fileSize, deviceId, usbId);
                    }
                    _reply.readException();
                    // Gives null when the implementation returned null.
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean deleteFile(int fileId, long deviceId, int usbId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fileId);
                    _data.writeLong(deviceId);
                    _data.writeInt(usbId);
                    if (!mRemote.transact(TRANSACTION_deleteFile, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().deleteFile(fileId, deviceId, usbId);
                    }
                    _reply.readException();
                    // Any nonzero int is read as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<UsbFileInfo> enumerateFiles(long deviceId, int usbId, DownloadFileDefinition downloadFileDefinition) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    _data.writeInt(usbId);
                    // A null definition is sent as a lone 0 flag and reaches the implementation as
                    // null.
                    if (downloadFileDefinition != null) {
                        _data.writeInt(1);
                        downloadFileDefinition.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_enumerateFiles, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().enumerateFiles(deviceId, usbId, downloadFileDefinition);
                    }
                    _reply.readException();
                    // Rebuilds each UsbFileInfo through its CREATOR into a new list in this
                    // process, so changes to that list never reach the implementation.
                    return _reply.createTypedArrayList(UsbFileInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public UploadFileHandle queueUploads(long deviceId, int usbId, UploadFileDefinition uploadFileDefinition) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(deviceId);
                    _data.writeInt(usbId);
                    if (uploadFileDefinition != null) {
                        _data.writeInt(1);
                        uploadFileDefinition.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_queueUploads, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().queueUploads(deviceId, usbId, uploadFileDefinition);
                    }
                    _reply.readException();
                    // The reply holds a binder, not data, so calls on the returned handle go to
                    // the object that the implementation created.
                    return UploadFileHandle.UploadFileHandleStub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerConnectionListener(UsbConnectionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder so the remote side can call back into
                    // this process; a null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_registerConnectionListener, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().registerConnectionListener(listener);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterConnectionListener(UsbConnectionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_unregisterConnectionListener, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().unregisterConnectionListener(listener);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Reached through transaction 1. Like every method here, a remote call blocks the caller until
     * the implementation returns.
     */
    void onTransferStarted(long deviceId) throws RemoteException;

    void onDeviceLacksLoggingSupport(long deviceId) throws RemoteException;

    /**
     * deviceHandoff travels as an int and is restored as a boolean on the other side.
     */
    void onTransferComplete(long deviceId, boolean deviceHandoff) throws RemoteException;

    /**
     * Either exception or error may be null, because each one carries its own presence flag.
     */
    void reportError(long deviceId, GHException exception, UsbError error) throws RemoteException;

    /**
     * A negative percentage means unknown.
     */
    void reportProgress(long deviceId, int percentComplete) throws RemoteException;

    /**
     * Identifies the client delegate.
     */
    long getTransferLimit() throws RemoteException;

    /**
     * The whole file comes back in one reply Parcel, so its size is bounded by the Binder
     * transaction buffer as well as by the int fileSize. The returned array may be null.
     */
    byte[] transferFile(int fileId, int fileSize, long deviceId, int usbId) throws RemoteException;

    /**
     * Returns the implementation's boolean, which is carried across as 1 or 0.
     */
    boolean deleteFile(int fileId, long deviceId, int usbId) throws RemoteException;

    /**
     * downloadFileDefinition may be sent as null, and the returned list may be null.
     */
    List<UsbFileInfo> enumerateFiles(long deviceId, int usbId, DownloadFileDefinition downloadFileDefinition) throws RemoteException;

    /**
     * Returns a binder-backed handle, or null.
     */
    UploadFileHandle queueUploads(long deviceId, int usbId, UploadFileDefinition uploadFileDefinition) throws RemoteException;

    /**
     * The listener may be null, in which case it is sent as a null binder.
     */
    boolean registerConnectionListener(UsbConnectionListener listener) throws RemoteException;

    boolean unregisterConnectionListener(UsbConnectionListener listener) throws RemoteException;
}
