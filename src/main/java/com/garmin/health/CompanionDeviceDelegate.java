/*
 * Declares a Binder interface with three boolean queries keyed by a MAC address string, plus the
 * Stub and Proxy that carry those calls between processes. Stub.asInterface returns the Stub
 * subclass itself to a same-process caller and a Proxy otherwise. The Proxy writes the descriptor
 * token and the address into a Parcel and transacts. On the receiving side, onTransact checks the
 * token, calls the matching method and writes the result back as an int. A process-wide fallback,
 * stored on Proxy and set at most once, answers any transaction the remote side does not handle.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CompanionDeviceDelegate extends IInterface {
    boolean removeBond(String macAddress) throws RemoteException;

    boolean isBonded(String macAddress) throws RemoteException;

    boolean isConnected(String macAddress) throws RemoteException;

    public static abstract class Stub extends Binder implements CompanionDeviceDelegate {

        private static final String DESCRIPTOR = "com.garmin.health.ICompanionDeviceDelegate";
        /**
         * Proxy and onTransact share these codes, but onTransact compares against the literals 1,
         * 2 and 3. Renumbering a constant needs the same change there, or calls reach the wrong
         * method.
         */
        static final int TRANSACTION_isBonded = 3;
        static final int TRANSACTION_isConnected = 2;
        static final int TRANSACTION_removeBond = 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object directly, so same-process calls skip parceling.
            this.attachInterface(this, "com.garmin.health.ICompanionDeviceDelegate");
        }

        /**
         * A non-null impl is stored and the method returns true, while null returns false and
         * changes nothing. Once a fallback is stored, every later call throws, even with null.
         */
        public static boolean setDefaultImpl16(CompanionDeviceDelegate impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * A null binder yields null. A local object implementing this interface is returned as is,
         * and any other binder is wrapped in a new Proxy.
         */
        public static CompanionDeviceDelegate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.garmin.health.ICompanionDeviceDelegate");
            return (iin == null || !(iin instanceof CompanionDeviceDelegate)) ? new Proxy(obj) : (CompanionDeviceDelegate) iin;
        }

        public static CompanionDeviceDelegate getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches code 1 to removeBond, 2 to isConnected and 3 to isBonded.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // The one extra code handled here is answered with the descriptor string,
                        // and every other code goes to Binder's default handling.
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.garmin.health.ICompanionDeviceDelegate");
                        return true;
                    }
                    // Rejects a Parcel whose leading token, written by Proxy's
                    // writeInterfaceToken, is not this descriptor; this must happen before the
                    // address is read.
                    data.enforceInterface("com.garmin.health.ICompanionDeviceDelegate");
                    boolean _result = this.isBonded(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and Proxy reads
                    // any non-zero value as true.
                    reply.writeInt(_result ? (byte) 1 : 0);
                    return true;
                }
                data.enforceInterface("com.garmin.health.ICompanionDeviceDelegate");
                boolean _result = this.isConnected(data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? (byte) 1 : 0);
                return true;
            }
            data.enforceInterface("com.garmin.health.ICompanionDeviceDelegate");
            boolean _result = this.removeBond(data.readString());
            reply.writeNoException();
            reply.writeInt(_result ? (byte) 1 : 0);
            return true;
        }

        /**
         * Writes the token and then the address, in the order onTransact reads them.
         */
        private static class Proxy implements CompanionDeviceDelegate {
            private IBinder mRemote;
            public static CompanionDeviceDelegate sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.garmin.health.ICompanionDeviceDelegate";
            }

            public boolean removeBond(String macAddress) throws RemoteException {
                // Both parcels come from the pool and return to it in the finally block, which
                // also runs on the early fallback return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.garmin.health.ICompanionDeviceDelegate");
                    _data.writeString(macAddress);
                    // A false return means the remote side did not handle the code, and only then
                    // does an installed fallback answer. Without a fallback, the reply is read as
                    // usual.
                    if (!this.mRemote.transact(TRANSACTION_removeBond, _data, _reply, 0) && CompanionDeviceDelegate.Stub.getDefaultImpl() != null) {
                        _result = CompanionDeviceDelegate.Stub.getDefaultImpl().removeBond(macAddress);
                        return _result;
                    }
                    // Consumes the status from writeNoException, or rethrows an exception the
                    // server recorded, before the int result is read.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean isBonded(String macAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.garmin.health.ICompanionDeviceDelegate");
                    _data.writeString(macAddress);
                    if (!this.mRemote.transact(TRANSACTION_isBonded, _data, _reply, 0) && CompanionDeviceDelegate.Stub.getDefaultImpl() != null) {
                        _result = CompanionDeviceDelegate.Stub.getDefaultImpl().isBonded(macAddress);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean isConnected(String macAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.garmin.health.ICompanionDeviceDelegate");
                    _data.writeString(macAddress);
                    if (!this.mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0) && CompanionDeviceDelegate.Stub.getDefaultImpl() != null) {
                        _result = CompanionDeviceDelegate.Stub.getDefaultImpl().isConnected(macAddress);
                        return _result;
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * All queries answer false and asBinder is null. Passing an instance to setDefaultImpl16 makes
     * unhandled proxy calls answer false.
     */
    class DefaultImpl implements CompanionDeviceDelegate {


        @Override
        public IBinder asBinder() {
            return null;
        }

        public boolean removeBond(String macAddress) throws RemoteException {
            return false;
        }

        public boolean isBonded(String macAddress) throws RemoteException {
            return false;
        }

        public boolean isConnected(String macAddress) throws RemoteException {
            return false;
        }
    }
}
