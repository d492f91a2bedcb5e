/*
 * Defines the callbacks a client registers with the service to hear about pairing: paired,
 * unpaired, setup-complete and disconnect events. It also carries two requests that pass the
 * client a completion binder, and a getTimestamp query. The service holds a Proxy and calls each
 * method synchronously. The client's Stub receives the call in onTransact, turns binder arguments
 * back into IDevice and completion objects, runs its own method and writes any result. Stub and
 * Proxy must agree on codes, argument order and result encoding.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the Health SDK service reports pairing state changes to a client.
 */
public interface DevicePairedStateListener2 extends IInterface {

    abstract class Stub extends Binder implements DevicePairedStateListener2 {

        /**
         * Written before every call's arguments and checked by enforceInterface; both processes
         * must use this exact string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IDevicePairedStateListener";

        /**
         * Codes 1 to 7, one per method. Both sides use this table, so inserting or renumbering one
         * shifts calls onto the wrong method for a peer that still has the old table.
         */
        static final int TRANSACTION_getTimestamp = 1;
        static final int TRANSACTION_onDevicePaired = 2;
        static final int TRANSACTION_onDeviceUnpaired = 3;
        static final int TRANSACTION_onDeviceSetupComplete = 4;
        static final int TRANSACTION_onDeviceDisconnected = 5;
        static final int TRANSACTION_isDevicePaired = 6;
        static final int TRANSACTION_onPaired = 7;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface find this listener when the
         * service runs in the client's process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local stub when one is registered, which avoids
         * parceling. Otherwise it returns a new Proxy over the remote binder.
         */
        public static DevicePairedStateListener2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof DevicePairedStateListener2 ? (DevicePairedStateListener2) iin : new Proxy(obj);
        }

        public static DevicePairedStateListener2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once per process: a second call throws IllegalStateException. A first
         * call with null returns false and leaves no default.
         */
        public static boolean setDefaultImpl(DevicePairedStateListener2 impl) {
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
         * Every case checks the interface token first, reads the arguments in the order the Proxy
         * wrote them, and writes an empty exception header before any result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getTimestamp: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long follows the exception header, matching the Proxy's readException
                    // and then readLong.
                    long _result = this.getTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_onDevicePaired: {
                    data.enforceInterface(DESCRIPTOR);
                    // The device arrives as a binder and is turned back into an IDevice before the
                    // listener runs.
                    IDevice device = IDevice.Stub.asInterface(data.readStrongBinder());
                    this.onDevicePaired(device);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceUnpaired: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only call that sends a plain address string instead of a device binder.
                    String macAddress = data.readString();
                    this.onDeviceUnpaired(macAddress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceSetupComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice device = IDevice.Stub.asInterface(data.readStrongBinder());
                    this.onDeviceSetupComplete(device);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice device = IDevice.Stub.asInterface(data.readStrongBinder());
                    this.onDeviceDisconnected(device);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDevicePaired: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice device = IDevice.Stub.asInterface(data.readStrongBinder());
                    // The device binder comes first and the completion binder second; each is
                    // rebuilt through its own Stub.asInterface.
                    IAuthCompletion2 completion = IAuthCompletion2.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.isDevicePaired(device, completion);
                    reply.writeNoException();
                    // The boolean crosses as an int, 1 for true and 0 for false; the Proxy treats
                    // any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onPaired: {
                    data.enforceInterface(DESCRIPTOR);
                    IDevice device = IDevice.Stub.asInterface(data.readStrongBinder());
                    // The completion is rebuilt through FirstSyncStartCompletionStub, the nested
                    // stub class of FirstSyncStartCompletion2.
                    FirstSyncStartCompletion2 completion = FirstSyncStartCompletion2.FirstSyncStartCompletionStub.asInterface(data.readStrongBinder());
                    this.onPaired(device, completion);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own onTransact, which serves the built-in
                    // system codes and refuses the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DevicePairedStateListener2 {
            /**
             * Every Proxy of this interface shares this field; it is used only when transact
             * reports a code unhandled.
             */
            public static DevicePairedStateListener2 sDefaultImpl;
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
             * Every Proxy method follows the same steps: write the token and arguments, transact
             * with flags 0 so the caller blocks for the reply, fall back to the default when
             * transact returns false, read the exception header and any result, and return both
             * parcels to the pool.
             */
            @Override
            public long getTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The default answers only when transact returned false and a default was set;
                    // otherwise the reply is read.
                    if (!mRemote.transact(TRANSACTION_getTimestamp, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getTimestamp();
                    }
                    _reply.readException();
                    // readException must run before readLong, because the stub wrote the header
                    // ahead of the value.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDevicePaired(IDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null device is sent as a null binder.
                    _data.writeStrongBinder(device != null ? device.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_onDevicePaired, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onDevicePaired(device);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceUnpaired(String macAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The address goes as a plain string; no binder is involved in this call.
                    _data.writeString(macAddress);
                    if (!mRemote.transact(TRANSACTION_onDeviceUnpaired, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceUnpaired(macAddress);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceSetupComplete(IDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(device != null ? device.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_onDeviceSetupComplete, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceSetupComplete(device);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceDisconnected(IDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(device != null ? device.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_onDeviceDisconnected, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceDisconnected(device);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDevicePaired(IDevice device, IAuthCompletion2 completion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(device != null ? device.asBinder() : null);
                    // The device binder goes first and the completion binder second, the order
                    // onTransact reads them.
                    _data.writeStrongBinder(completion != null ? completion.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_isDevicePaired, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().isDevicePaired(device, completion);
                    }
                    _reply.readException();
                    // Any nonzero int reads as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPaired(IDevice device, FirstSyncStartCompletion2 completion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(device != null ? device.asBinder() : null);
                    // The device binder goes first and the completion binder second, matching the
                    // reads in onTransact.
                    _data.writeStrongBinder(completion != null ? completion.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_onPaired, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onPaired(device, completion);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels always return to the pool, including on the fallback path and
                    // when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Identifies the client listener.
     */
    long getTimestamp() throws RemoteException;

    void onDevicePaired(IDevice device) throws RemoteException;

    /**
     * The device is named only by its address, so the client receives no IDevice for it.
     */
    void onDeviceUnpaired(String macAddress) throws RemoteException;

    void onDeviceSetupComplete(IDevice device) throws RemoteException;

    /**
     * Sent as transaction 5, with the device's binder as its only argument.
     */
    void onDeviceDisconnected(IDevice device) throws RemoteException;

    /**
     * Asks the client to handle an authentication request; true if it does.
     */
    boolean isDevicePaired(IDevice device, IAuthCompletion2 completion) throws RemoteException;

    /**
     * Asks the client to start the first sync of a paired device.
     */
    void onPaired(IDevice device, FirstSyncStartCompletion2 completion) throws RemoteException;
}
