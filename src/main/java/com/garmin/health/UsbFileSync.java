/*
 * Defines a USB sync for one device. The download set is the device paths of every tracked file
 * kind. Downloaded bytes are stored as neural-net or FIT files, software items from the device
 * queue form the upload set, and finalizeSync then processes the stored data. applyState starts
 * performSync on a shared executor, refusing when a previous sync is still running or the
 * connection listener cannot be registered. Progress for the download, processing and upload
 * phases goes through a SyncTransferTracker, whose events are fanned out to the registered sync
 * listeners.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.internal.DirectoryPath;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;
import com.garmin.health.sync.SyncStep;
import com.garmin.health.usb.FileDefinition;
import com.garmin.health.usb.UsbError;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class UsbFileSync extends UsbSyncTask implements TaskGate, DeviceDataListener {
    private static final Logger2 LOG3 = GarminLogger.forClass(UsbFileSync.class);

    /**
     * Relays each sync callback to every listener in the set the supplier returns at that moment,
     * so listeners added after construction are reached; a null set means nobody is notified. The
     * methods are synchronized, so callbacks from different threads are delivered one at a time.
     */
    private static class ListenerNotifier implements AbstractSyncListener {
        private final Supplier<CopyOnWriteArraySet<SyncListener>> listenersSupplier;

        public ListenerNotifier(Supplier<CopyOnWriteArraySet<SyncListener>> syncListener) {
            listenersSupplier = syncListener;
        }

        @Override
        public synchronized void onSyncAuditComplete(Device device, boolean bRet, Callable<File> log) {
            CopyOnWriteArraySet<SyncListener> listeners = listenersSupplier.get();
            if (listeners != null) {
                for (SyncListener listener : listeners) {
                    listener.onSyncAuditComplete(device, bRet, log);
                }
            }
        }

        @Override
        public synchronized void onSyncComplete(Device device) {
            CopyOnWriteArraySet<SyncListener> listeners = listenersSupplier.get();
            if (listeners != null) {
                for (SyncListener listener : listeners) {
                    listener.onSyncComplete(device);
                }
            }
        }

        @Override
        public synchronized void onSyncFailed(Device device, SyncException exception) {
            CopyOnWriteArraySet<SyncListener> listeners = listenersSupplier.get();
            if (listeners != null) {
                for (SyncListener listener : listeners) {
                    listener.onSyncFailed(device, exception);
                }
            }
        }

        @Override
        public synchronized void onSyncProgress(Device device, int progress) {
            CopyOnWriteArraySet<SyncListener> listeners = listenersSupplier.get();
            if (listeners != null) {
                for (SyncListener listener : listeners) {
                    listener.onSyncProgress(device, progress);
                }
            }
        }

        @Override
        public synchronized void onSyncStarted(Device device) {
            CopyOnWriteArraySet<SyncListener> listeners = listenersSupplier.get();
            if (listeners != null) {
                for (SyncListener listener : listeners) {
                    listener.onSyncStarted(device);
                }
            }
        }
    }

    /**
     * Read fresh on every notification by ListenerNotifier rather than copied.
     */
    private final Supplier<CopyOnWriteArraySet<SyncListener>> syncListeners;
    /**
     * Audits the sync using the app id and files directory; finalizeSync attaches it to the
     * progress tracker.
     */
    private final SyncAuditor fileTransfer;
    private final UsbDelegate usbDelegate2;
    private final FileTransfer.DataUploader fileInsertCapability;
    private final HealthDataAccess.FitFileStore queryCapability;
    private final FileTransfer.InsertCapability dataInsertCapability;
    /**
     * Device queue holding the software items to upload; the cleanup callback from
     * prepareUploadFile removes them.
     */
    private final DeviceItemRepository syncQueue;
    private final SyncOperation dataUploader;

    public UsbFileSync(long deviceId,
                       UsbDelegate usbDelegate,
                       Supplier<CopyOnWriteArraySet<SyncListener>> syncListeners,
                       DeviceProvider deviceProvider,
                       InitArgs initArgs,
                       FileTransfer.DataUploader fileInsertCapability,
                       HealthDataAccess.FitFileStore queryCapability,
                       FileTransfer.InsertCapability insertCapability,
                       DeviceItemRepository syncQueue) {
        super(deviceId, usbDelegate, deviceProvider, initArgs);
        this.syncQueue = syncQueue;
        this.usbDelegate2 = usbDelegate;
        this.syncListeners = syncListeners;
        this.fileTransfer = new SyncAuditor(initArgs.getAppId(), initArgs.getFilesDir());
        this.fileInsertCapability = fileInsertCapability;
        this.queryCapability = queryCapability;
        this.dataInsertCapability = insertCapability;
        this.dataUploader = new SyncOperation(deviceProvider.findCoreDeviceById(deviceId),
                deviceId,
                -System.currentTimeMillis(),
                fileTransfer,
                this,
                fileInsertCapability,
                initArgs.getFeatures());
    }

    @Override
    public ListenableFuture<Void> applyState(SettableFuture<Boolean> syncStarted, boolean shouldCloseDeviceOnComplete) {
        // Holding the uploadFuture lock across the check and the set means two concurrent calls
        // cannot both start a sync.
        synchronized (uploadFuture) {
            ListenableFuture<Void> api10Future = uploadFuture.get();
            UsbDelegate usbRetryDelegate = new UsbSyncTask.RetryingUsbDelegate(usbDelegate2);
            // Phases are reported by name; onSyncProgress feeds PROCESSING with rounded
            // percentages.
            SyncTransferTracker api10ProgressListener = SyncTransferTracker.builder(new ListenerNotifier(syncListeners),
                    usbRetryDelegate,
                    deviceId,
                    deviceProvider
            )
                    .addPhase("DOWNLOAD", SyncTransferTracker.ProgressType.CUMULATIVE, 5)
                    .addPhase("PROCESSING", SyncTransferTracker.ProgressType.UPDATED, 1, 100)
                    .addPhase("UPLOAD", SyncTransferTracker.ProgressType.CUMULATIVE, 4)
                    .build();

            // A future that exists and is not done means a sync is running. The caller then gets
            // false through syncStarted and a failed future.
            if ((api10Future != null) && !api10Future.isDone()) {
                if (syncStarted != null) syncStarted.set(false);
                return Futures.immediateFailedFuture(new IllegalStateException("A usb logging sync is currently underway."));
            }
            // The listener must be registered before the sync is submitted; if registration fails,
            // nothing is started.
            if (!usbRetryDelegate.registerConnectionListener(this)) {
                if (syncStarted != null) syncStarted.set(false);
                return Futures.immediateFailedFuture(new IllegalStateException("Usb Delegate failed to register connection listener, usb activity may have been cancelled during sync setup."));
            }

            api10Future = ThreadPools.getListeningExecutor().submit(() -> performSync(usbRetryDelegate, api10ProgressListener));
            // Stored before the lock is released, so the next call sees this sync as running.
            uploadFuture.set(api10Future);
            Futures.addCallback(api10Future,
                    new UsbSyncTask.SyncFinalizeCallback(api10ProgressListener, () -> true, shouldCloseDeviceOnComplete),
                    ThreadPools.getListeningExecutor());
            // unregister once the sync has finished
            api10Future.addListener(() -> usbRetryDelegate.unregisterConnectionListener(UsbFileSync.this), ThreadPools.getListeningExecutor());

            // syncStarted may be null; it is completed with true only after the sync is submitted
            // and its callbacks are attached.
            if (syncStarted != null) syncStarted.set(true);
            return api10Future;
        }
    }

    @Override
    protected UploadFileDefinition getUploadDefinition() {
        // Returns null when the device is unknown; otherwise returns an upload definition that may
        // be empty.
        final CoreDevice device = deviceProvider.findCoreDeviceById(deviceId);
        if (device != null) {
            String address = device.address();
            // Only SOFTWARE items are uploaded; other queue items are ignored here.
            List<DeviceQueueItem> deviceQueueItems = syncQueue.getItemsForDevice(address).stream().filter((DeviceQueueItem item) -> item.getItemType() == DeviceQueueItem.ItemType.SOFTWARE).collect(Collectors.toList());
            UploadFileDefinition definition = new UploadFileDefinition();
            for (DeviceQueueItem deviceQueueItem : deviceQueueItems) {
                // Items missing either path are skipped rather than failing the whole definition.
                if ((deviceQueueItem.getRemotePath() == null) || (deviceQueueItem.getFilePath() == null)) {
                    continue;
                }
                String[] splitRemotePath = deviceQueueItem.getRemotePath().replace('\\', '/').split(DirectoryPath.SEPARATOR);
                // The last segment is the file name. Names over 12 characters, such as
                // ABCDEFGHIJ.FIT with 14, are skipped, as are paths that split into nothing.
                if ((splitRemotePath.length == 0) || ((splitRemotePath[splitRemotePath.length - 1]).length() > 12)) {
                    continue;
                }
                // The directory path gets every segment, file name included, and a missing size
                // becomes 0.
                FileDefinition fileDefinition = new FileDefinition(deviceQueueItem.getId(),
                        splitRemotePath[splitRemotePath.length - 1],
                        new DirectoryPath(splitRemotePath),
                        deviceQueueItem.getSize() == null ? 0 : deviceQueueItem.getSize().intValue());
                definition.addFile(fileDefinition);
            }
            return definition;
        }
        return null;
    }

    @Override
    protected Void finalizeSync(SyncTransferTracker progress) throws Exception {
        // Attaches the shared auditor to this sync's tracker before processing starts.
        progress.setAuditor(fileTransfer);

        // Processing failures are reported under SYNC_PROCESSING_FAILED through runChecked.
        UsbSyncTask.runChecked(UsbError.SYNC_PROCESSING_FAILED, () -> {
            dataUploader.sync(deviceId, dataInsertCapability, queryCapability, null);
            return null;
        });

        return null;

    }

    @Override
    protected Void persistFile(long deviceId, byte[] fileContents) throws Exception {
        // Contents with known records are parsed as a neural net named by the current nanoTime;
        // everything else is stored as an uncompressed FIT file.
        if (FileStore.containsKnownRecords(fileContents)) {
            NeuralNet file = NeuralNetParser.createNeuralNet(deviceId, Long.toString(System.nanoTime()), fileContents, null);
            // A null result is logged and the method returns null without uploading.
            if (file == null) {
                LOG3.error("Neural Net File Produced Was Null...");
                return null;
            }
            // get() blocks until the upload finishes and rethrows any failure as
            // ExecutionException.
            return fileInsertCapability.upload(file).get();
        }
        FitFile file = FileStore.createFitFileUncompressed(deviceId, fileContents);
        if (file == null) {
            LOG3.error("FitFile Produced Was Null...");
            return null;
        }
        return fileInsertCapability.upload(file).get();
    }

    @Override
    protected UsbSyncTask.TransferredFile prepareUploadFile(IUploadQueue uploadHandle, long fileId) throws IOException {
        // The id must exist in the queue; a missing item makes getFilePath throw
        // NullPointerException.
        DeviceQueueItem item = syncQueue.getItem(fileId);
        // The callback deletes the local copy if it still exists, then removes the item from the
        // queue and reports true.
        return new UsbSyncTask.TransferredFile(item.getFilePath(), () -> {
            if (item.getFilePath() != null) {
                File file = new File(item.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            syncQueue.removeItem(item);
            return true;
        });

    }

    @Override
    protected DownloadFileDefinition getDownloadDefinition() {
        Set<DirectoryPath> definition = new HashSet<>();
        // A set merges paths shared by several tracked kinds, so each directory appears once.
        for (SyncFileKind kind : SyncFileKind.TRACKED_TYPES) {
            definition.addAll(kind.getDevicePaths());
        }
        return new DownloadFileDefinition(definition);
    }

    @Override
    public void onSyncProgress(CoreDevice device, long identifier, SyncStep step, float progress) {
        // Reads the field once, so the null check and the call see the same tracker.
        SyncTransferTracker listener = this.progressListener;
        if (listener != null) {
            // Float progress is rounded; for example, 42.6 becomes 43.
            listener.reportProgress("PROCESSING", Math.round(progress));
        }
    }


    /**
     * Biometrics are not handled by this sync.
     */
    @Override
    public void onBiometricsReceived(CoreDevice device, BiometricsData data) {
    }

    /**
     * Returns null; no user settings are supplied to the device here.
     */
    @Override
    public UserSettings getUserSettings(CoreDevice coreDevice) throws Exception {
        return null;
    }

    /**
     * Reports success without doing any setup.
     */
    @Override
    protected boolean initializeDevice() {
        return true;
    }
}
