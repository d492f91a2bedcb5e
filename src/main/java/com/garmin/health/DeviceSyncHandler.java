/*
 * A single future in running marks the current sync: startSync locks on it, and either reuses an
 * unfinished task or submits a new one to the shared listening executor. The task collects
 * listeners, optionally requests a transfer, runs the legacy FIT processor over stored files, and
 * reports start, progress, completion or failure. Failures are logged and rethrown, so the
 * returned future fails as well. As a DeviceQuery it contributes no connection handlers or
 * listeners.
 */
package com.garmin.health;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.health.sync.SyncException;
import com.garmin.proto.generated.GDIHSAData;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The logged-data sync of one device: asks the device to hand over its logged (HSA) files, then
 * processes the device's stored logging files and tells the logging sync listeners, and the
 * listener a sync was started with, how it went. One sync runs at a time.
 */
public class DeviceSyncHandler<T extends AbstractSyncListener> implements DeviceQuery {
    private static final Logger2 LOG = Logger2.getLogger(DeviceSyncHandler.class);

    private final CoreDevice device;
    private final InitArgs initArgs;
    private final FileTransfer.FileStore fileStore;
    private final HealthDataAccess.FitFileStore fitFileStore;
    private final FileTransfer.InsertCapability insertCapability;
    private final DeviceProvider deviceProvider;
    private final SyncTransferDelegate transferDelegate;
    /**
     * Holds the latest sync future and keeps it after it finishes; a null or done future means no
     * sync is running.
     */
    private final AtomicReference<ListenableFuture<Void>> running = new AtomicReference<>();

    public DeviceSyncHandler(CoreDevice device, InitArgs initArgs, FileTransfer.FileStore fileStore,
                             HealthDataAccess.FitFileStore fitFileStore, FileTransfer.InsertCapability insertCapability,
                             DeviceProvider deviceProvider, SyncTransferDelegate transferDelegate) {
        this.device = device;
        this.initArgs = initArgs;
        this.fileStore = fileStore;
        this.fitFileStore = fitFileStore;
        this.insertCapability = insertCapability;
        this.deviceProvider = deviceProvider;
        this.transferDelegate = transferDelegate;
    }

    /**
     * Starts the sync, or returns the running one.
     *
     * @param listener told of this sync besides the logging sync listeners; may be null
     * @param requestFromDevice whether the device is first asked to hand over its logged files;
     *                          otherwise only the files already stored are processed
     */
    public ListenableFuture<Void> startSync(T listener, boolean requestFromDevice) {
        // The lock makes the check and the submit atomic, so two concurrent callers cannot both
        // start a sync.
        synchronized (running) {
            if (isSyncing()) {
                // The running sync is returned as it is, even if this call's listener or
                // requestFromDevice differ, and the new listener is never added.
                return running.get();
            }
            ListenableFuture<Void> task = ThreadPools.getListeningExecutor().submit(() -> {
                sync(listener, requestFromDevice);
                return null;
            });
            running.set(task);
            return task;
        }
    }

    private void sync(T listener, boolean requestFromDevice) throws Exception {
        // Copied into a new list, so adding the caller's listener leaves the delegate's collection
        // untouched and the listener set stays fixed for this run.
        List<AbstractSyncListener> listeners = new ArrayList<>(transferDelegate.getLoggingSyncListeners());
        if (listener != null) {
            listeners.add(listener);
        }
        // Listeners get the Device form, while the transfer and the processor work on the
        // CoreDevice.
        Device syncing = deviceProvider.findDeviceById(device.unitId());
        for (AbstractSyncListener l : listeners) {
            l.onSyncStarted(syncing);
        }
        try {
            if (requestFromDevice) {
                transferDelegate.requestFileTransfer(device, GDIHSAData.HSAFileXferRequest.RequestType.UNKNOWN_REQUEST_TYPE);
            }
            // Each run gets a new Auditor stamped with the current time and the app files
            // directory.
            Auditor auditor = new Auditor(System.currentTimeMillis(), initArgs.getFilesDir());
            // The processor's progress is forwarded to every listener on the executor thread that
            // runs the sync.
            FitFileProcessor.createLegacyProcessor(device, auditor, fileStore, initArgs.getFeatures())
                    .sync(device.unitId(), insertCapability, fitFileStore, progress -> {
                        for (AbstractSyncListener l : listeners) {
                            l.onSyncProgress(syncing, progress);
                        }
                    });
            // Completion is reported only after the processor returns; an exception thrown by a
            // listener here also falls into the catch below.
            for (AbstractSyncListener l : listeners) {
                l.onSyncComplete(syncing);
            }
        } catch (Exception e) {
            LOG.errorWithThrowable("Logged data sync failed", e);
            SyncException error = new SyncException(e);
            for (AbstractSyncListener l : listeners) {
                l.onSyncFailed(syncing, error);
            }
            // Rethrown after notifying, so the future completes exceptionally instead of with
            // null.
            throw e;
        }
    }

    public boolean isSyncing() {
        ListenableFuture<Void> task = running.get();
        return task != null && !task.isDone();
    }

    /**
     * cancel(true) interrupts the worker if it is running; the future stays in running but counts
     * as done, so isSyncing turns false and the next startSync submits a new task.
     */
    public void stopSync() {
        ListenableFuture<Void> task = running.get();
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public List<ConnectionHandler> getDeviceRecords(String macAddress, long unitId) {
        // The logged files come through the sync's own file transfer.
        return Collections.emptyList();
    }

    @Override
    public List<DeviceConnectionListener> getDeviceRecordsByProduct(String macAddress, long unitId, int productNumber) {
        return Collections.emptyList();
    }
}
