/*
 * Binder plumbing for a callback interface that declares no methods of its own. Stub is the
 * receiving side and registers itself under DESCRIPTOR. asInterface gives callers either the local
 * Stub or a Proxy around a remote binder. onTransact answers only the descriptor query and passes
 * every other transaction code to Binder. A process-wide default implementation can be set once
 * through setDefaultImpl.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a sync audit request.
 */
public interface ISyncAuditCallback extends IInterface {

    abstract class Stub extends Binder implements ISyncAuditCallback {

        /**
         * Both sides must use this exact string, because queryLocalInterface and the descriptor
         * reply both match on it.
         */
        private static final String DESCRIPTOR = "com.garmin.health.ISyncAuditCallback";


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISyncAuditCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder returns the Stub itself and calls skip parceling;
            // otherwise a new Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISyncAuditCallback ? (ISyncAuditCallback) iin : new Proxy(obj);
        }

        public static ISyncAuditCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, any further call throws, even one passing null; a null passed
         * before that returns false and changes nothing.
         */
        public static boolean setDefaultImpl(ISyncAuditCallback impl) {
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
                    // Replies with the descriptor so the calling side can confirm which interface
                    // it has reached.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Every other transaction code goes to Binder, since this interface defines no
                    // calls to dispatch.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISyncAuditCallback {
            /**
             * Static, so the value is shared by every Proxy and read through Stub.getDefaultImpl.
             */
            public static ISyncAuditCallback sDefaultImpl;
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // A Proxy returns the remote binder, whereas a Stub returns itself.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
