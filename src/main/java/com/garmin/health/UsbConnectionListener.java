/*
 * Defines a Binder IPC interface with six calls: onRegistered with an optional ConnectionStateMap,
 * onUnregistered, onDisconnect and onNoReconnect with a long serial and an int USB id, onReconnect
 * with a serial plus previous and new ids, and getValue returning a long. Stub receives
 * transactions, checks the interface token, and reads the arguments in the order Proxy wrote them.
 * It replies with a no-exception marker and then the boolean result (as 1 or 0) or the long
 * result. Proxy marshals each call, sends it and reads the reply, or calls the installed default
 * implementation when transact returns false. UsbConnectionListenerDefault answers every call with
 * false, 0 or null.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.usb.ConnectionStateMap;

public interface UsbConnectionListener extends IInterface {
    long getValue() throws RemoteException;

    /**
     * onDisconnect and onNoReconnect share a layout, a long serial followed by an int USB id; on
     * the wire they differ only in their transaction code, 3 and 5.
     */
    boolean onDisconnect(long safeSerial, int usbId) throws RemoteException;

    boolean onNoReconnect(long safeSerial, int usbId) throws RemoteException;

    /**
     * The serial is written first, then previousUsbId, then newUsbId, and Stub reads them back in
     * that order; swapping the two int parameters here would swap the ids on the receiving side.
     */
    boolean onReconnect(long safeSerial, int previousUsbId, int newUsbId) throws RemoteException;

    boolean onRegistered(ConnectionStateMap connectionStateMap) throws RemoteException;

    boolean onUnregistered() throws RemoteException;

    public static abstract class Stub extends Binder implements UsbConnectionListener {
        /**
         * Token that Proxy writes at the start of every request and Stub checks with
         * enforceInterface; both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IUsbConnectionListener";
        /**
         * Stub dispatches on these numbers alone, so both ends must agree on them.
         */
        static final int TRANSACTION_getValue = 6;
        static final int TRANSACTION_onDisconnect = 3;
        static final int TRANSACTION_onNoReconnect = 5;
        static final int TRANSACTION_onReconnect = 4;
        static final int TRANSACTION_onRegistered = 1;
        static final int TRANSACTION_onUnregistered = 2;

        public Stub() {
            // Lets asInterface, in the same process, find this object through queryLocalInterface
            // and skip the Proxy.
            this.attachInterface(this, "com.garmin.health.IUsbConnectionListener");
        }

        /**
         * A null binder gives null, a local implementation is returned as it is, and anything else
         * is wrapped in a Proxy.
         */
        public static UsbConnectionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.garmin.health.IUsbConnectionListener");
            return (iin != null && iin instanceof UsbConnectionListener) ? (UsbConnectionListener) iin : new Proxy(obj);
        }

        public static UsbConnectionListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only one fallback can ever be stored. Once one is set, any further call throws, even
         * with null; passing null before then stores nothing and returns false.
         */
        public static boolean setDefaultImpl(UsbConnectionListener impl) {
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

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION: answer with the interface descriptor
            if (code == 1598968902) {
                reply.writeString("com.garmin.health.IUsbConnectionListener");
                return true;
            }
            switch (code) {
                case TRANSACTION_onRegistered:
                    data.enforceInterface("com.garmin.health.IUsbConnectionListener");
                    // ConnectionStateMap is nullable. A leading int of 0 means none was sent, so
                    // the argument stays null; any other value means a parceled map follows and is
                    // rebuilt with CREATOR.
                    ConnectionStateMap _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = ConnectionStateMap.CREATOR.createFromParcel(data);
                    }
                    boolean registered = this.onRegistered(_arg0);
                    reply.writeNoException();
                    reply.writeInt(registered ? 1 : 0);
                    return true;
                case TRANSACTION_onUnregistered:
                    data.enforceInterface("com.garmin.health.IUsbConnectionListener");
                    boolean unregistered = this.onUnregistered();
                    reply.writeNoException();
                    reply.writeInt(unregistered ? 1 : 0);
                    return true;
                case TRANSACTION_onDisconnect:
                    data.enforceInterface("com.garmin.health.IUsbConnectionListener");
                    // Java evaluates arguments left to right, so the long serial is read before
                    // the int id, which matches the write order in Proxy.onDisconnect.
                    boolean disconnected = this.onDisconnect(data.readLong(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(disconnected ? 1 : 0);
                    return true;
                case TRANSACTION_onReconnect:
                    data.enforceInterface("com.garmin.health.IUsbConnectionListener");
                    // The reads go serial, previous id, new id, and left-to-right argument
                    // evaluation is what keeps them aligned with Proxy.onReconnect.
                    boolean reconnected = this.onReconnect(data.readLong(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(reconnected ? 1 : 0);
                    return true;
                case TRANSACTION_onNoReconnect:
                    data.enforceInterface("com.garmin.health.IUsbConnectionListener");
                    boolean noReconnect = this.onNoReconnect(data.readLong(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(noReconnect ? 1 : 0);
                    return true;
                case TRANSACTION_getValue:
                    data.enforceInterface("com.garmin.health.IUsbConnectionListener");
                    long value = this.getValue();
                    reply.writeNoException();
                    reply.writeLong(value);
                    return true;
                // Unknown codes fall through to Binder.onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UsbConnectionListener {
            /**
             * Fallback shared by all proxies; it is set through Stub.setDefaultImpl.
             */
            public static UsbConnectionListener sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.garmin.health.IUsbConnectionListener";
            }

            /**
             * Every Proxy method obtains two parcels, writes the token and arguments, and
             * transacts with flags 0 so the call waits for the reply. The finally block recycles
             * both parcels on every path.
             */
            public boolean onRegistered(ConnectionStateMap stateMap) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IUsbConnectionListener");
                    // Writes 1 followed by the map's parcel form, or 0 alone; this is the presence
                    // flag Stub checks before calling CREATOR.
                    if (stateMap != null) {
                        _data.writeInt(1);
                        stateMap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // When transact returns false and a fallback exists, the fallback's answer is
                    // returned and the reply parcel is never read.
                    if (!this.remote.transact(TRANSACTION_onRegistered, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onRegistered(stateMap);
                    }
                    // readException rethrows any exception the remote side reported, before the
                    // boolean is read.
                    _reply.readException();
                    // The result starts true and becomes false only for a reply int of 0,
                    // mirroring the 1 or 0 that Stub writes.
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean onUnregistered() throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IUsbConnectionListener");
                    if (!this.remote.transact(TRANSACTION_onUnregistered, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onUnregistered();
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

            public boolean onDisconnect(long safeSerial, int usbId) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IUsbConnectionListener");
                    // The long is written before the int, and this order must match the reads in
                    // Stub's onDisconnect case.
                    _data.writeLong(safeSerial);
                    _data.writeInt(usbId);
                    if (!this.remote.transact(TRANSACTION_onDisconnect, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onDisconnect(safeSerial, usbId);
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

            public boolean onReconnect(long safeSerial, int previousUsbId, int newUsbId) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IUsbConnectionListener");
                    _data.writeLong(safeSerial);
                    _data.writeInt(previousUsbId);
                    _data.writeInt(newUsbId);
                    if (!this.remote.transact(TRANSACTION_onReconnect, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onReconnect(safeSerial, previousUsbId, newUsbId);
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

            public boolean onNoReconnect(long safeSerial, int usbId) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IUsbConnectionListener");
                    _data.writeLong(safeSerial);
                    _data.writeInt(usbId);
                    if (!this.remote.transact(TRANSACTION_onNoReconnect, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onNoReconnect(safeSerial, usbId);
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

            public long getValue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.garmin.health.IUsbConnectionListener");
                    if (!this.remote.transact(TRANSACTION_getValue, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getValue();
                    }
                    _reply.readException();
                    // The long result is read with readLong only after the exception check has
                    // passed.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Fallback implementation: every callback returns false, getValue returns 0, and asBinder
     * returns null, so it has no binder of its own.
     */
    public static class UsbConnectionListenerDefault implements UsbConnectionListener {
        @Override // com.garmin.health.UsbConnectionListener
        public long getValue() throws RemoteException {
            return 0;
        }

        @Override // com.garmin.health.UsbConnectionListener
        public boolean onNoReconnect(long serial, int devId) throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.UsbConnectionListener
        public boolean onReconnect(long serial, int oldDevId, int newDevId) throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.UsbConnectionListener
        public boolean onDisconnect(long serial, int devId) throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.UsbConnectionListener
        public boolean onUnregistered() throws RemoteException {
            return false;
        }

        @Override // com.garmin.health.UsbConnectionListener
        public boolean onRegistered(ConnectionStateMap stateMap) throws RemoteException {
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
