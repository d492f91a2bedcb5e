/*
 * Binder glue for scan results. The sending side calls through a Proxy, which packs each call into
 * a Parcel and transacts it over the binder; the receiving Stub subclass unpacks the arguments in
 * onTransact and calls its own implementation. Both ends must agree on the descriptor, the
 * transaction numbers, and the order in which arguments are written and read. asInterface chooses
 * between the local object and a Proxy. A default implementation, which can be set only once,
 * takes the calls the remote did not handle.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder interface through which the Health SDK service reports the results of a client's scan.
 */
public interface BleScanner2 extends IInterface {

    abstract class Stub extends Binder implements BleScanner2 {

        /**
         * This token is written first in every call and checked by enforceInterface on receipt, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IBleScanner";

        /**
         * Transaction codes. Changing a number on one side only routes a call to the wrong method
         * or to the default branch.
         */
        static final int TRANSACTION_onScanFailed = 1;
        static final int TRANSACTION_onScannedDevice = 2;
        static final int TRANSACTION_onBatchScannedDevices = 3;
        static final int TRANSACTION_getShouldProbeToScan = 4;
        static final int TRANSACTION_getClientId = 5;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface can return it
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the Stub itself, so calls are direct and skip
         * parceling. A remote binder is wrapped in a Proxy. Null in gives null out.
         */
        public static BleScanner2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof BleScanner2 ? (BleScanner2) iin : new Proxy(obj);
        }

        public static BleScanner2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, any further call throws, even with null. Before that, null is
         * ignored and false is returned.
         */
        public static boolean setDefaultImpl(BleScanner2 impl) {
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
                // Answers a query for the interface descriptor without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onScanFailed: {
                    // Rejects a parcel whose leading token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    this.onScanFailed(errorCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScannedDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 marks a null device, and anything else means a parcelled
                    // device follows; this mirrors the Proxy's 1 or 0 marker.
                    ScannedBleDevice result = data.readInt() != 0 ? ScannedBleDevice.CREATOR.createFromParcel(data) : null;
                    this.onScannedDevice(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBatchScannedDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList reads back what writeTypedList wrote, with the elements
                    // in the same order; a null list comes back as null.
                    List<ScannedBleDevice> results = data.createTypedArrayList(ScannedBleDevice.CREATOR);
                    this.onBatchScannedDevices(results);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getShouldProbeToScan: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getShouldProbeToScan();
                    // writeNoException must come before the result, since the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getClientId: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getClientId();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false for codes it does not
                    // handle, and that makes a calling Proxy try its default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BleScanner2 {
            /**
             * Shared by all Proxies and used only when transact returns false.
             */
            public static BleScanner2 sDefaultImpl;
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
            public void onScanFailed(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // transact returns false when the remote did not handle the code. The call
                    // then goes to the default implementation if one is set.
                    if (!mRemote.transact(TRANSACTION_onScanFailed, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onScanFailed(errorCode);
                        return;
                    }
                    // Rethrows on this side an exception that the remote reported in its reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScannedDevice(ScannedBleDevice result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        // Writes 1 followed by the device's fields, or 0 alone for null; the Stub
                        // reads them back in the same order.
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_onScannedDevice, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onScannedDevice(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBatchScannedDevices(List<ScannedBleDevice> results) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes a count and then each element, which the Stub rebuilds
                    // with createTypedArrayList.
                    _data.writeTypedList(results);
                    if (!mRemote.transact(TRANSACTION_onBatchScannedDevices, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onBatchScannedDevices(results);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getShouldProbeToScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getShouldProbeToScan, _data, _reply, 0) && getDefaultImpl() != null) {
                        // With no handling on the remote side, the default implementation supplies
                        // the value.
                        return getDefaultImpl().getShouldProbeToScan();
                    }
                    _reply.readException();
                    // Read only after readException, matching the order in which the Stub wrote
                    // the reply.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getClientId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getClientId, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getClientId();
                    }
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onScanFailed(int errorCode) throws RemoteException;

    void onScannedDevice(ScannedBleDevice result) throws RemoteException;

    /**
     * results may be null when the sender passed null.
     */
    void onBatchScannedDevices(List<ScannedBleDevice> results) throws RemoteException;

    /**
     * Returns 1 to probe while scanning, 0 not to.
     */
    int getShouldProbeToScan() throws RemoteException;

    /**
     * The id under which the service keeps this scanner.
     */
    long getClientId() throws RemoteException;
}
