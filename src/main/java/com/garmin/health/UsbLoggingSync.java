/*
 * Runs a download-only logging sync over USB. execute takes the uploadFuture lock and checks three
 * things: no sync is running, the helper reports the device open for logging, and the connection
 * listener registers. It then submits performSync to the shared executor with a progress tracker
 * that has a DOWNLOAD phase and a PROCESSING phase. persistFile passes file bytes to
 * loggingSyncHelper, and finalizeSync has the helper process them while reporting its percent. The
 * upload hooks return null.
 */
package com.garmin.health;

import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.sync.SyncException;
import com.garmin.health.usb.GarminUsbException;
import com.garmin.health.usb.UsbError;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public class UsbLoggingSync extends UsbSyncTask implements FutureOperation {

    private static final GarminLogger LOG = GarminLogger.getLogger(UsbLoggingSync.class);
    /**
     * Does the logging-specific device checks, the data hand-off and the processing. It is built
     * once, in the constructor.
     */
    private final DeviceTransfer loggingSyncHelper;
    private final LoggingSyncListener loggingListener;

    public UsbLoggingSync(long deviceId, UsbDelegate usbDelegate, LoggingSyncListener loggingListener, DeviceProvider deviceProvider,
                          InitArgs initArgs, FileTransfer.DataUploader dataUploader, HealthDataAccess.FitFileStore activityFileRepository,
                          FileTransfer.SleepResultsCallback sleepResultsCallback) {
        super(deviceId, usbDelegate, deviceProvider, initArgs);
        this.loggingListener = loggingListener;
        this.loggingSyncHelper = new LoggingFileProcessor(initArgs, dataUploader, activityFileRepository, sleepResultsCallback, deviceProvider);
    }

    @Override
    public ListenableFuture<Void> execute(SettableFuture<Boolean> started, boolean shouldCloseDeviceOnComplete) {
        // Holding this lock makes the running check and the uploadFuture.set below one step, so
        // two concurrent calls cannot both start a sync.
        synchronized(uploadFuture) {
            ListenableFuture<Void> uploadTask = uploadFuture.get();
            // The tracker, the listener registration, the unsupported-device notice and the later
            // unregister all use this wrapper. That way register and unregister reach the same
            // object.
            final UsbDelegate usbDelegate = new RetryingUsbDelegate(this.usbDelegate);
            final SyncTransferTracker progress =
                    SyncTransferTracker.builder(loggingListener, usbDelegate, deviceId, deviceProvider)
                                       .addPhase("DOWNLOAD", SyncTransferTracker.ProgressType.CUMULATIVE, 9)
                                                                      .addPhase("PROCESSING", SyncTransferTracker.ProgressType.UPDATED, 1, 100).build();

            // A stored task that is not done means a sync is still running. A finished task may be
            // replaced.
            if (uploadTask != null && !uploadTask.isDone()) {
                if (started != null) {
                    started.set(false);
                }
                return Futures.immediateFailedFuture(new IllegalStateException("A usb logging sync is currently underway."));
            }

            if (!loggingSyncHelper.isOpen(deviceId)) {
                LOG.debug("Usb Connected Device Lacks Logging Support, No Sync Possible");
                usbDelegate.onDeviceLacksLoggingSupport(deviceId);
                if (started != null) {
                    started.set(false);
                }
                return Futures.immediateFailedFuture(new IllegalStateException("Usb Device Connected Lacks Logging Support"));
            }

            if (!usbDelegate.registerConnectionListener(this)) {
                if (started != null) {
                    started.set(false);
                }
                return Futures.immediateFailedFuture(
                        new IllegalStateException(
                                "Usb Delegate failed to register connection listener, usb activity may have been cancelled during sync "
                                + "setup."));
            }

            // Returns at once without waiting; performSync runs on the shared listening executor.
            uploadTask = ThreadPools.getListeningExecutor()
                                       .submit(() -> performSync(usbDelegate, progress));

            uploadFuture.set(uploadTask);
            Futures.addCallback(uploadTask,
                                new SyncFinalizeCallback(progress, () -> loggingSyncHelper.isActive(deviceId), shouldCloseDeviceOnComplete),
                                ThreadPools.getListeningExecutor());
            // The listener runs after the task ends, whatever the outcome, so the connection
            // listener is unregistered after success, failure or cancellation.
            uploadTask.addListener(() -> usbDelegate.unregisterConnectionListener(this),
                                   ThreadPools.getListeningExecutor());
            if (started != null) {
                started.set(true);
            }
            return uploadTask;
        }
    }

    @Override
    protected boolean initializeDevice() {
        return loggingSyncHelper.isClosed(deviceId);
    }

    @Override
    protected DownloadFileDefinition getDownloadDefinition() {
        // The download covers the device paths of the HSA file kind.
        return new DownloadFileDefinition(SyncFileKind.HSA.getDevicePaths());
    }

    @Override
    protected UploadFileDefinition getUploadDefinition() {
        //No Upload used in logging sync
        return null;
    }

    @Override
    protected TransferredFile prepareUploadFile(IUploadQueue file, long deviceId) {
        //No Upload used in logging sync
        return null;
    }

    @Override
    protected Void finalizeSync(SyncTransferTracker progress) throws Exception {
        Auditor responseAuditor = new Auditor(maxStorage, syncFolder);
        // Processing percent is forwarded to the PROCESSING step. Errors are collected through
        // ThreadPools.getError.
        ListenableFuture<Void> processingTask = loggingSyncHelper.sendFile(deviceId, (percent) -> progress
                .reportProgress("PROCESSING", percent.intValue()), responseAuditor);
        progress.setAuditor(responseAuditor);
        Exception processingError = ThreadPools.getError(processingTask);
        if (processingError != null) {
            throw new GarminUsbException(
                    new SyncException(
                            "Caught Processing Error in Logging Sync, Some New Data May be Available",
                            processingError), UsbError.SYNC_PROCESSING_FAILED);
        }
        return null;
    }

    @Override
    protected Void persistFile(long deviceId, byte[] fileData) throws Exception {
        ListenableFuture<Void> processingTask = loggingSyncHelper.sendData(this.deviceId, fileData);
        return processingTask.get();
    }
  
}
