/*
 * Defines one binder call that returns the settings schema for a model name, or null. Stub serves
 * the call on the service side. asInterface gives a client either the stub itself, when it is in
 * the same process, or a Proxy that parcels the name, sends it synchronously and rebuilds the
 * schema from the reply.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.garmin.health.internal.RemoteDeviceSettingsSchema;

/**
 * Binder interface through which a client reads device definitions from the Health SDK service.
 */
public interface DefinitionInterface extends IInterface {

    abstract class Stub extends Binder implements DefinitionInterface {

        /**
         * The token written before the name and checked by enforceInterface; both sides must use
         * this exact string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IDefinitionInterface";

        static final int TRANSACTION_getRemoteSettingsSchema = 1;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface return this object to callers in
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local stub when one is registered, and otherwise a
         * new Proxy.
         */
        public static DefinitionInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof DefinitionInterface ? (DefinitionInterface) iin : new Proxy(obj);
        }

        public static DefinitionInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once per process: a second call throws IllegalStateException. A first
         * call with null returns false and sets nothing.
         */
        public static boolean setDefaultImpl(DefinitionInterface impl) {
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
                // Reads the model name, then writes an empty exception header, followed by either
                // a 1 and the schema or a 0 alone.
                case TRANSACTION_getRemoteSettingsSchema: {
                    data.enforceInterface(DESCRIPTOR);
                    String modelName = data.readString();
                    RemoteDeviceSettingsSchema _result = this.getRemoteSettingsSchema(modelName);
                    reply.writeNoException();
                    // The 1 or 0 flag lets the Proxy tell a null result from a schema without
                    // reading past the end of the reply.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DefinitionInterface {
            public static DefinitionInterface sDefaultImpl;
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
            public RemoteDeviceSettingsSchema getRemoteSettingsSchema(String modelName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modelName);
                    // When transact reports the code unhandled and a default is set, that default
                    // answers; otherwise the reply is read.
                    if (!mRemote.transact(TRANSACTION_getRemoteSettingsSchema, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getRemoteSettingsSchema(modelName);
                    }
                    _reply.readException();
                    // Reads the flag onTransact wrote: nonzero means a schema follows and CREATOR
                    // rebuilds it, and zero gives null.
                    return _reply.readInt() != 0 ? RemoteDeviceSettingsSchema.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    RemoteDeviceSettingsSchema getRemoteSettingsSchema(String modelName) throws RemoteException;
}
