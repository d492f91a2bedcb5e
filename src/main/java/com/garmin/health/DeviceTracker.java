package com.garmin.health;

import android.os.Handler;
import android.os.RemoteException;

import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.sync.SyncException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Forgets a paired device once the work running on it is done. As the device's logging sync
 * listener it knows when a logging sync is running; {@link #execute()} waits for the pending work,
 * then releases the connection, drops the device, deletes its logged data, removes the companion
 * bond and tells the paired-state listeners.
 */
public class DeviceTracker implements LoggingSyncListener {
    private static final Logger2 LOG = Logger2.getLogger(DeviceTracker.class);

    private final DeviceForgetDelegate deviceForgetDelegate;
    private final Device device;
    private final PairedDeviceDatabaseDelegate pairedDeviceDatabaseDelegate;
    private final Supplier<ListenableFuture<Void>> loggingDatabaseDeleter;
    private final Runnable disconnectFromCachedDevice;
    private final Handler extraWorkHandler;
    private final Supplier<List<DevicePairedStateListener>> pairedStateListeners;
    private final boolean hostSupportsCompanionDevice;
    private final AtomicReference<CompanionDeviceDelegate> companionDeviceDelegate;
    /** Starts done: a tracker that never saw a logging sync has nothing to wait for. */
    private final AtomicReference<ListenableFuture<Void>> pendingLoggingSync =
            new AtomicReference<>(Futures.immediateFuture(null));

    public DeviceTracker(DeviceForgetDelegate deviceForgetDelegate,
                         Device device,
                         PairedDeviceDatabaseDelegate pairedDeviceDatabaseDelegate,
                         Supplier<ListenableFuture<Void>> loggingDatabaseDeleter,
                         Runnable disconnectFromCachedDevice,
                         Handler extraWorkHandler,
                         Supplier<List<DevicePairedStateListener>> pairedStateListeners,
                         boolean hostSupportsCompanionDevice,
                         AtomicReference<CompanionDeviceDelegate> companionDeviceDelegate) {
        this.deviceForgetDelegate = deviceForgetDelegate;
        this.device = device;
        this.pairedDeviceDatabaseDelegate = pairedDeviceDatabaseDelegate;
        this.loggingDatabaseDeleter = loggingDatabaseDeleter;
        this.disconnectFromCachedDevice = disconnectFromCachedDevice;
        this.extraWorkHandler = extraWorkHandler;
        this.pairedStateListeners = pairedStateListeners;
        this.hostSupportsCompanionDevice = hostSupportsCompanionDevice;
        this.companionDeviceDelegate = companionDeviceDelegate;
    }

    @Override
    public synchronized void onSyncStarted(Device syncing) {
        if (device.address().equals(syncing.address())) {
            pendingLoggingSync.set(SettableFuture.create());
        }
    }

    @Override
    public synchronized void onSyncComplete(Device syncing) {
        finishLoggingSync(syncing);
    }

    @Override
    public synchronized void onSyncFailed(Device syncing, SyncException error) {
        finishLoggingSync(syncing);
    }

    private void finishLoggingSync(Device syncing) {
        if (device.address().equals(syncing.address()) && pendingLoggingSync.get() instanceof SettableFuture) {
            ((SettableFuture<Void>) pendingLoggingSync.get()).set(null);
        }
    }

    /** What must finish before the device is forgotten. */
    protected synchronized ListenableFuture<?> getAllPendingFutures() {
        return pendingLoggingSync.get();
    }

    /**
     * Forgets the device once the pending work has finished, whether it succeeded or not. The
     * future is true when the device's logged data was deleted.
     */
    public ListenableFuture<Boolean> execute() {
        final String address = device.address();
        ListenableFuture<Void> deleted = Futures.transformAsync(
                Futures.whenAllComplete(getAllPendingFutures()).call(() -> null, MoreExecutors.directExecutor()),
                ignored -> {
                    disconnectFromCachedDevice.run();
                    deviceForgetDelegate.forgetDevice(address);
                    return loggingDatabaseDeleter.get();
                },
                ThreadPools.getListeningExecutor());
        return Futures.transform(deleted, ignored -> {
            CompanionDeviceDelegate companion = companionDeviceDelegate.get();
            if (hostSupportsCompanionDevice && companion != null) {
                try {
                    companion.removeBond(address);
                } catch (RemoteException e) {
                    LOG.errorWithThrowable("Companion bond could not be removed", e);
                }
            }
            for (DevicePairedStateListener listener : pairedStateListeners.get()) {
                extraWorkHandler.post(() -> listener.onDeviceUnpaired(address));
            }
            return Boolean.TRUE;
        }, ThreadPools.getListeningExecutor());
    }
}
