package com.garmin.health;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.sync.SyncException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Handles long-running operations that are required at the time a device is forgotten.
 * Waiting for a running sync times out after 10 seconds.
 *
 * <ol>
 * <li>Syncing -> If there is a sync for this device already in progress, wait until it is complete</li>
 * <li>Delete from Database -> Remove persisted data</li>
 * <li>Unpairing -> If the host supports companion devices and a {@link CompanionDeviceDelegate} is set then unpair the device</li>
 * </ol>
 */
public abstract class DeviceForgetOperation implements LoggingSyncListener {

    /**
     * Logs under DeviceSyncTracker's name, not this class's.
     */
    protected static final Logger2 logger = Logger2.getLogger(DeviceSyncTracker.class);

    /**
     * Bounds only the wait for a running sync in execute().
     */
    protected static final long TIMEOUT_SECONDS = 10L;

    private final DeviceForgetDelegate forgetDeviceDelegate;
    private final PairedDeviceDatabaseDelegate pairedDeviceDatabaseDelegate;
    private final Runnable disconnectDevice;
    private final Supplier<ListenableFuture<Void>> loggingDatabaseDeletion;
    private final long unitId;
    private final String address;
    private final Supplier<List<DevicePairedStateListener>> pairedDeviceListeners;
    private final Handler mainThreadHandler;
    private final boolean hostSupportsCompanionDevice;
    private final AtomicReference<CompanionDeviceDelegate> companionDeviceDelegate;
    /**
     * Starts already complete, so execute() goes straight on when no sync has started; onSyncStarted
     * replaces it with a settable future.
     */
    private ListenableFuture<Void> syncFuture = Futures.immediateFuture(null);

    /**
     * Creates a {@link DeviceForgetOperation} to handle forgetting a device.
     * It disconnects the device, removes it from the databases and unpairs it.
     *
     * @param forgetDeviceDelegate           notified with the address of the forgotten device
     * @param device                         that should be forgotten.
     * @param pairedDeviceDatabaseDelegate   paired device database
     * @param loggingDatabaseDeletion        callback used to remove from logging destinations.
     * @param disconnectDevice               callback used to disconnect device before delete.
     * @param mainThreadHandler              used to notify the paired device listeners
     * @param pairedDeviceListeners          listener to trigger removal of device from service
     * @param hostSupportsCompanionDevice    The host is supported by CompanionDevice
     * @param companionDeviceDelegateRef An optional CompanionDeviceDelegate that is potentially null if not supported
     */
    public DeviceForgetOperation(DeviceForgetDelegate forgetDeviceDelegate,
            Device device,
            PairedDeviceDatabaseDelegate pairedDeviceDatabaseDelegate,
            Supplier<ListenableFuture<Void>> loggingDatabaseDeletion,
            Runnable disconnectDevice,
            Handler mainThreadHandler,
            Supplier<List<DevicePairedStateListener>> pairedDeviceListeners,
            boolean hostSupportsCompanionDevice,
            AtomicReference<CompanionDeviceDelegate> companionDeviceDelegateRef) {
        this.forgetDeviceDelegate = forgetDeviceDelegate;
        this.pairedDeviceDatabaseDelegate = pairedDeviceDatabaseDelegate;
        this.disconnectDevice = disconnectDevice;
        this.loggingDatabaseDeletion = loggingDatabaseDeletion;
        this.address = device.address();
        this.unitId = device.unitId();
        this.pairedDeviceListeners = pairedDeviceListeners;
        this.mainThreadHandler = mainThreadHandler;
        this.hostSupportsCompanionDevice = hostSupportsCompanionDevice;
        this.companionDeviceDelegate = companionDeviceDelegateRef;
    }

    /**
     * Deletes device from required destinations
     */
    protected ListenableFuture<Void> deleteFromDatabases() {
        logger.debug("deleteFromDatabases()");
        // The fetched device is not used. The fetch only gates the logging-destination deletion,
        // which starts once the fetch callback has fired.
        SettableFuture<Void> pairedDeviceFetchFinished = SettableFuture.create();
        pairedDeviceDatabaseDelegate.fetchAsync(unitId,
                pairedDevice -> pairedDeviceFetchFinished.set(null));

        return Futures.transformAsync(pairedDeviceFetchFinished, input -> loggingDatabaseDeletion.get(),
                ThreadPools.getListeningExecutor());
    }

    /**
     * Disconnect device
     */
    protected void disconnect() {
        disconnectDevice.run();
    }

    protected Void notifyUnpaired(){
        for (DevicePairedStateListener listener : pairedDeviceListeners.get()) {
            // Each listener is posted to the main thread, so this returns before any listener has
            // run.
            mainThreadHandler.post(() -> listener.onDeviceUnpaired(address));
        }
        return null;
    }

    /**
     * Steps run in order: disconnect on the calling thread, then wait for this device's sync, then
     * database deletion, then forgetDevice and companion unpairing, then listener notification,
     * then true. The lock covers only building the chain, not the asynchronous steps.
     */
    public synchronized ListenableFuture<Boolean> execute() {
        logger.debug("execute()");

        disconnect();

        // The sync future is read once here; a sync that starts after this call is not waited for.
        ListenableFuture<?> syncing = Futures.withTimeout(getAllPendingFutures(), TIMEOUT_SECONDS,
                TimeUnit.SECONDS, ThreadPools.getScheduledExecutor());
        syncing = ThreadPools.wrapWithTimeout(syncing);
        ListenableFuture<Void> removeDeviceFromDatabase = Futures.transformAsync(syncing, ignored -> deleteFromDatabases(),
                ThreadPools.getListeningExecutor());
        removeDeviceFromDatabase = ThreadPools.wrapWithTimeout(removeDeviceFromDatabase);

        ListenableFuture<Void> unpairAndRemoveFromPair = Futures.transform(removeDeviceFromDatabase, ignored -> {
            // forgetDevice runs before the companion-device step, on the listening executor.
            forgetDeviceDelegate.forgetDevice(address);
            return unpairCompanionDevice();
        }, ThreadPools.getListeningExecutor());

        ListenableFuture<Void> removeFromServices = Futures.transform(unpairAndRemoveFromPair, ignored ->
                notifyUnpaired(), ThreadPools.getListeningExecutor());

        return Futures.transform(removeFromServices, ss -> true, ThreadPools.getListeningExecutor());
    }

    protected synchronized ListenableFuture<?> getAllPendingFutures() {
        return syncFuture;
    }

    /**
     * Returns null on every path so it can serve as the result of a Void transform.
     */
    public Void unpairCompanionDevice() {
        if (hostSupportsCompanionDevice) {
            final CompanionDeviceDelegate companionDeviceDelegate = this.companionDeviceDelegate.get();

            if (companionDeviceDelegate != null) {
                try {
                    if (companionDeviceDelegate.removeBond(address)) {
                        return null;
                    }
                } catch (RemoteException ignored) {
                }
                logger.debug("Issue occurred unpairing CompanionDevice");
            }
        }
        return null;
    }

    @Override
    public synchronized void onSyncComplete(Device device) {
        // Events for other addresses are ignored. Only a settable future created by onSyncStarted
        // is completed; the initial immediate future is left as is.
        if (device.address().equals(address)) {
            if (syncFuture instanceof SettableFuture) {
                ((SettableFuture) syncFuture).set(null);
            }
        }
    }

    @Override
    public synchronized void onSyncFailed(Device device, SyncException e) {
        // A failed sync releases the waiting forget operation just as a completed one does.
        if (device.address().equals(address)) {
            if (syncFuture instanceof SettableFuture) {
                ((SettableFuture) syncFuture).set(null);
            }
        }
    }

    @Override
    public synchronized void onSyncStarted(Device device) {
        if (device.address().equals(address)) {
            // Each start installs a fresh future, and the next completion or failure for this
            // address completes that latest one.
            syncFuture = SettableFuture.create();
        }
    }

    protected static void log(String msg) {
        Log.d("ServiceInit", "yy::" + msg);
    }
}
