/*
 * Defines a Binder IPC contract for reporting device connection events and querying a connection
 * duration, with its Stub and Proxy. Callers get an instance from Stub.asInterface. Across
 * processes, each Proxy call writes the interface token and its arguments into a Parcel and sends
 * a numbered transaction. The remote Stub.onTransact checks it, unpacks it and dispatches it to
 * its own implementation. Both sides must agree on the descriptor, the transaction numbers and the
 * order of values in each Parcel.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.bluetooth.FailureCode;

/**
 * Listener interface for device connection state changes
 */
public interface DeviceConnectionStateListener2 extends android.os.IInterface {
    /**
     * Called when connection to a device is established successfully
     * @param device device that connected
     */
    void onDeviceConnected(IDevice device) throws RemoteException;

    /**
     * Called when an established connection with a device is disconnected
     * @param device device that disconnected
     */
    void onDeviceDisconnected(IDevice device) throws RemoteException;

    /**
     * Called when creating the connection to a device has failed
     */
    void onDeviceConnectionFailed(IDevice device, FailureCode failureCode) throws RemoteException;

    /**
     * Over IPC the result travels as a long written after the no-exception marker in the reply;
     * the default listener below returns 0.
     */
    long getConnectionDuration() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements DeviceConnectionStateListener2 {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface in
         * onTransact, so both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IDeviceConnectionStateListener";
        /**
         * Transaction codes shared by Proxy and onTransact; they are numbered independently of
         * declaration order, and changing one breaks calls from a peer built with the old value.
         */
        static final int TRANSACTION_onDeviceDisconnected = 1;
        static final int TRANSACTION_onDeviceConnected = 2;
        static final int TRANSACTION_onDeviceConnectionFailed = 3;
        static final int TRANSACTION_getConnectionDuration = 4;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can
         * hand it back directly to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, and otherwise a new Proxy that forwards each call through transact.
         */
        public static DeviceConnectionStateListener2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof DeviceConnectionStateListener2) {
                return (DeviceConnectionStateListener2) iin;
            } else {
                return new DeviceConnectionStateListener2.Stub.Proxy(obj);
            }
        }

        /**
         * Sets the default implementation used when a remote transaction is not handled.
         *
         * @param impl An object
         * @return true if the default object was set.
         *
         * @throws IllegalStateException if {@code setDefaultImpl} has been previously called.
         */
        public static boolean setDefaultImpl(final DeviceConnectionStateListener2 impl) {
            // The default is stored in a static Proxy field shared by all proxies in the process
            // and can be set only once; a null impl leaves it unset and returns false, so a later
            // call may still succeed.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        /**
         * Retrieve the default implementation
         * @return a DeviceConnectionStateListener2 instance or null
         */
        public static DeviceConnectionStateListener2 getDefaultImpl() {
            return DeviceConnectionStateListener2.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each handled case reads arguments in the exact order the matching Proxy method wrote
            // them and returns true, while unknown codes fall through to Binder's own handling.
            switch (code) {
                // Answers the system's interface query with the descriptor, without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceDisconnected: {
                    // Throws a SecurityException unless the Parcel starts with this interface's
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0;
                    _arg0 = IDevice.Stub.asInterface(data.readStrongBinder());
                    this.onDeviceDisconnected(_arg0);
                    // Marks success so the caller's readException returns normally; an exception
                    // thrown by the listener leaves onTransact before this line.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0;
                    _arg0 = IDevice.Stub.asInterface(data.readStrongBinder());
                    this.onDeviceConnected(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceConnectionFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice _arg0;
                    _arg0 = IDevice.Stub.asInterface(data.readStrongBinder());
                    FailureCode _arg1;
                    // A leading int of 0 means the caller passed a null FailureCode; any other
                    // value means a parcelled FailureCode follows.
                    if ((0 != data.readInt())) {
                        _arg1 = FailureCode.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onDeviceConnectionFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectionDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getConnectionDuration();
                    reply.writeNoException();
                    // The result must follow the no-exception marker because
                    // Proxy.getConnectionDuration calls readException before readLong.
                    reply.writeLong(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side used when the binder lives in another process; it holds only the remote
         * binder.
         */
        private static class Proxy implements DeviceConnectionStateListener2 {
            /**
             * Process-wide fallback set by Stub.setDefaultImpl and used by every Proxy when
             * transact reports the code was not handled.
             */
            public static DeviceConnectionStateListener2 sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceConnected(IDevice arg0) throws RemoteException {
                // Parcels come from a pool and are returned in the finally block even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((arg0 != null)) ? (arg0.asBinder()) : (null)));
                    // Flag 0 makes this a two-way call that blocks until the remote onTransact has
                    // written its reply.
                    boolean _status = mRemote.transact(TRANSACTION_onDeviceConnected, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; the
                    // call then goes to the default implementation, if one is set, and the reply
                    // is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceConnected(arg0);
                        return;
                    }
                    // Rethrows, in this process, an exception that the remote side recorded in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceDisconnected(IDevice arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((arg0 != null)) ? (arg0.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_onDeviceDisconnected, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceDisconnected(arg0);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceConnectionFailed(IDevice arg0, FailureCode arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((arg0 != null)) ? (arg0.asBinder()) : (null)));
                    // Writes the 1/0 presence flag that onTransact reads before deciding whether
                    // to unparcel a FailureCode.
                    if ((arg1 != null)) {
                        _data.writeInt(1);
                        arg1.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_onDeviceConnectionFailed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceConnectionFailed(arg0, arg1);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getConnectionDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getConnectionDuration, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getConnectionDuration();
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * No-op listener: events are ignored and getConnectionDuration reports 0.
     */
    class DefaultDeviceConnectionStateListener implements DeviceConnectionStateListener2 {
        @Override
        public void onDeviceConnected(IDevice arg0) throws RemoteException {

        }

        @Override
        public void onDeviceDisconnected(IDevice arg0) throws RemoteException {

        }

        @Override
        public void onDeviceConnectionFailed(IDevice arg0, FailureCode arg1) throws RemoteException {

        }

        @Override
        public long getConnectionDuration() throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // With a null binder, this listener crosses a process as a null binder if written with
            // writeStrongBinder, and Stub.asInterface maps that back to null.
            return null;
        }
    }
}
