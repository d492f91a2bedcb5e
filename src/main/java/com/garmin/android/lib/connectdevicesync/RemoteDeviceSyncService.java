/*
 * Declares the calls other components make on the device sync service through a binder: starting,
 * cancelling and checking transfers, reading results and progress per device address, and
 * registering a callback. Stub attaches itself under the interface's descriptor and acts as its
 * own binder.
 */
package com.garmin.android.lib.connectdevicesync;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder face of {@link DeviceSyncService}: what another component of the app asks about the
 * device syncs. {@link Stub} is the local binder the service hands out.
 */
public interface RemoteDeviceSyncService extends IInterface {

    /**
     * Like every method here, it declares RemoteException, which a binder call can raise.
     */
    boolean startTransfer(long remoteDeviceUnitId, String macAddress, long downloadBitMask, String progressVisibilityPolicy) throws RemoteException;

    void cancelSync() throws RemoteException;

    boolean syncProfile(long profileId) throws RemoteException;

    boolean hasPendingTransfer(String macAddress) throws RemoteException;

    DeviceSyncTransferProgress getTransferProgress(String macAddress) throws RemoteException;

    DeviceSyncResult getSyncResult(String macAddress) throws RemoteException;

    Bundle getDeviceInfo(String macAddress) throws RemoteException;

    boolean hasActiveSync() throws RemoteException;

    boolean isReady() throws RemoteException;

    void registerCallback(DeviceSyncConfigCallback callback) throws RemoteException;

    DeviceSyncTransferProgress[] getTransferProgresses() throws RemoteException;

    boolean isSyncing() throws RemoteException;

    abstract class Stub extends Binder implements RemoteDeviceSyncService {
        /**
         * The descriptor is the interface's full name. Callers must use this same string to look
         * up the local interface.
         */
        private static final String DESCRIPTOR = "com.garmin.android.lib.connectdevicesync.RemoteDeviceSyncService";

        public Stub() {
            // attachInterface lets queryLocalInterface with this descriptor return the stub itself
            // inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder returns this.
            return this;
        }
    }
}
