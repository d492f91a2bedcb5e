/*
 * Runs a device sync in two strictly ordered steps. firstSync pulls data off the device (device
 * XML, then each listed file uploaded as a FIT file), and uploadQueuedFiles then pushes the
 * device's queued items to it. getDeviceRecordsByProduct stores the MAC address and unit id and
 * returns listeners, one of which calls startSync when the device asks for a sync. runSimpleSync
 * waits on each step's future in turn and reports the outcome through the optional callback and
 * the optional syncCompletion future. When usesSimpleSetup is false, both steps complete at once
 * without touching the device.
 */
package com.garmin.health;

import com.garmin.android.gfdi.filetransfer.RemoteFile;
import com.garmin.health.database.dtos.FitFile;
import com.google.common.base.Throwables;
import com.google.common.io.Files;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleSyncTask implements DeviceQuery {

    /**
     * onStart is called before a sync begins and onFinish once it ends; both receive the unit id
     * stored by createSyncTasks, not the one passed to runSimpleSync.
     */
    public interface SimpleSyncCallback {

        void onStart(final long unitId);

        /**
         * This method indicates the simple setup sync task finished successfully/unsuccessfully.
         * @param unitId Unit identifier.
         * @param failureReason Failure error or <code>null</code> if it succeeded.
         */
        void onFinish(final long unitId, final String failureReason);
    }

    private static final Logger2 LOG = Logger2.getLogger(SimpleSyncTask.class);
    public static final Set<Integer> PRODUCT_NUMBERS = Collections.singleton(3461);

    /**
     * Supplies the items pushed to the device; an item is removed only after its transfer
     * completes.
     */
    private final DeviceItemRepository syncQueue;
    /**
     * Receives each FIT file pulled off the device.
     */
    private final FileTransfer.DataUploader fileInsert;
    /**
     * Stores the downloaded device XML keyed by unit id.
     */
    private final HealthDataAccess.BlobWriter xmlInsert;
    /**
     * Base directory; downloaded device files are written under its uploads/regular path.
     */
    private final File filesDir;

    /**
     * Set by createSyncTasks; used for callback reports and for tagging FIT files, while the
     * device XML is stored under the unit id passed to firstSync.
     */
    private long unitId;
    /**
     * Defaults to true. Turning it off makes both sync steps no-ops and makes setSyncCompletion
     * complete its future immediately.
     */
    private boolean usesSimpleSetup = true;
    /**
     * Optional. It is completed by runSimpleSync, and its presence also decides whether firstSync
     * sends the two status reports.
     */
    private SettableFuture<Boolean> syncCompletion;
    /**
     * Kept only so that resync can reuse it; it is null until createSyncTasks runs.
     */
    private String macAddress;

    public SimpleSyncTask(final DeviceItemRepository syncQueue, final FileTransfer.DataUploader fileInsert,
                          final HealthDataAccess.BlobWriter xmlInsert, final File filesDir) {
        this.syncQueue = syncQueue;
        this.fileInsert = fileInsert;
        this.xmlInsert = xmlInsert;
        this.filesDir = filesDir;
    }

    /**
     * The returned future fails only if the XML download or the file listing fails. It succeeds at
     * once when simple setup is off or no DeviceDataRecord is available; otherwise it succeeds
     * after every listed file has been tried.
     */
    private ListenableFuture<Void> firstSync(final String macAddress, final long unitId) {
        final SettableFuture<Void> startSync = SettableFuture.create();
        if (usesSimpleSetup) {
            // Capabilities are looked up afresh on each call, and any of them may be null for this
            // MAC address.
            final TransferBase xferService = ServiceRegistry.getInstance().getCapability(macAddress, TransferBase.class);
            final DeviceDataRecord deviceDataRecord = ServiceRegistry.getInstance().getCapability(macAddress, DeviceDataRecord.class);
            final TimeSyncService timeService = ServiceRegistry.getInstance().getCapability(macAddress, TimeSyncService.class);
            // Report success on both services before downloading
            if (xferService != null && timeService != null && syncCompletion != null) {
                // The time service status goes first, then the transfer status, with a 500 ms
                // pause after each before the XML request; an interrupt only cuts a pause short.
                timeService.sendStatus(OperationStatus.FINISHED_WITH_SUCCESS);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Ignored
                }
                xferService.sendOperationStatus(OperationStatus.FINISHED_WITH_SUCCESS);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Ignored
                }
            }
            // With no DeviceDataRecord capability, nothing is downloaded and the step still
            // succeeds.
            if (deviceDataRecord != null){
                deviceDataRecord.downloadDeviceXml(new DeviceDataRecord.DownloadCallback() {
                    @Override
                    public void onProgress(long bytesTransferred, long fileSize) {
                        LOG.debugFormatted("Downloaded Device XML In Progress in First Sync, fileSize=%d "
                                + "bytesTransferred=%d", fileSize, bytesTransferred);
                    }

                    @Override
                    public void onFailure(String reason) {
                        if (reason != null) {
                            LOG.errorFormatted("Downloaded Device XML Failed In First Sync, reason=%s", reason);
                        }
                        // A null reason would reach onFinish as null, which callers read as success.
                        startSync.setException(new IllegalStateException(reason != null ? reason : "Device XML download failed"));
                    }

                    @Override
                    public void onDownloaded(byte[] inputFile) {
                        LOG.debugFormatted("Downloaded Device XML In First Sync, file=%s",
                                inputFile == null ? null : new String(inputFile));
                        if (inputFile != null) {
                            // A null payload skips storage, but the file listing below still runs.
                            xmlInsert.writeBlob(unitId, inputFile);
                        }
                        // Looked up again inside the callback. If the capability is gone by now,
                        // the step succeeds without listing any files.
                        DeviceDataRecord dataRecord = ServiceRegistry.getInstance().getCapability(macAddress, DeviceDataRecord.class);
                        if (dataRecord != null) {
                            final File uploadFile = new File(filesDir, "/uploads/regular");
                            // Exactly one of onListed or onFailure settles startSync, using the
                            // record's own file filter.
                            dataRecord.listFiles(dataRecord.getFileFilter(), new DeviceDataRecord.ListCallback() {
                                @Override
                                public void onListed(List<RemoteFile> files) {
                                    // An empty listing gets one fixed RemoteFile entry added, so
                                    // the loop below always tries at least one download.
                                    if (files.size() == 0){
                                        files.add(new RemoteFile((byte)0x80, new byte[]{0, 0, 0},
                                                1, 176, "FIT_TYPE_9"));
                                    }
                                    // Files are handled one at a time: each download result is
                                    // taken through ThreadPools.getOrThrow before the next file
                                    // starts.
                                    for (RemoteFile file : files){
                                        final SettableFuture<File> downloadFuture = SettableFuture.create();
                                        // The file index, as a string, serves as the item id, and
                                        // the download lands in uploadFile.
                                        dataRecord.downloadFile(Integer.toString(file.getIndex()), uploadFile, new DeviceDataRecord.FileCallback() {
                                            @Override
                                            public void onFileFailed(String itemId, String failureReason) {
                                                downloadFuture.setException(new IllegalStateException(failureReason));
                                            }

                                            @Override
                                            public void onFileReady(String itemId, File resultFile) {
                                                LOG.debugFormatted("Succeeded in extracting file. itemId=%s", itemId);
                                                downloadFuture.set(resultFile);
                                            }

                                            @Override
                                            public void onFileProgress(String itemId, long bytesTransferred) {
                                                LOG.debugFormatted("Extracting file download progress. itemId=%s bytesTransferred=%d", itemId, bytesTransferred);
                                            }
                                        });
                                        // An exception from waiting, reading, uploading or
                                        // archiving one file is caught for that file alone, so the
                                        // loop goes on and startSync can still succeed.
                                        try {
                                            File output = ThreadPools.getOrThrow(downloadFuture);
                                            if (output != null){
                                                byte[] bytes = Files.toByteArray(output);
                                                // Tagged with the stored unitId field rather than
                                                // the unitId parameter used for the XML above.
                                                FitFile fitFile = FileStore.createFitFileUncompressed(SimpleSyncTask.this.unitId, bytes);
                                                fileInsert.upload(fitFile);
                                                // Archiving on the device is asynchronous and its
                                                // outcome is only logged; the local copy is deleted
                                                // without waiting for it.
                                                dataRecord.archiveFile(Integer.toString(file.getIndex()), new DeviceDataRecord.ArchiveCallback() {
                                                    @Override
                                                    public void onArchived(String itemId) {
                                                        LOG.debugFormatted("File %s archived on remote device", itemId);
                                                    }

                                                    @Override
                                                    public void onArchiveFailed(String itemId, String failureReason) {
                                                        LOG.errorFormatted("File %s archive failed on remote device [error=%s]", itemId, failureReason);
                                                    }
                                                });
                                                if (!output.delete()) {
                                                    LOG.errorFormatted("Could not delete synced data file... [file=%s]", file);
                                                }
                                            }
                                        } catch (final Exception e) {
                                            // Failed files are skipped
                                        }
                                    }
                                    // Reached after every listed file has been tried, whatever the
                                    // per-file outcomes were.
                                    startSync.set(null);
                                }

                                @Override
                                public void onFailure(String failureReason) {
                                    LOG.errorFormatted("Downloaded Device XML Failed In First Sync, reason=%s", failureReason);
                                    // A listing failure fails the whole first step, so
                                    // runSimpleSync skips the queued upload and reports the
                                    // failure.
                                    startSync.setException(new IllegalStateException(failureReason));
                                }
                            });
                        } else {
                            startSync.set(null);
                        }
                    }
                });
            } else {
                startSync.set(null);
            }
        } else {
            startSync.set(null);
        }

        return startSync;
    }

    /**
     * Reuses the MAC address and unit id from the last createSyncTasks call; before that call they
     * are null and 0.
     */
    public void resync() {
        runSimpleSync(macAddress, unitId);
    }

    /**
     * Records mac address and unit id for resync and for tagging downloaded files. The returned
     * SyncMessageManager starts the simple sync when the device asks for a sync.
     */
    private List<DeviceConnectionListener> createSyncTasks(final long unitId, final String macAddress) {
        this.macAddress = macAddress;
        this.unitId = unitId;
        final List<DeviceConnectionListener> deviceConnectionListeners = new ArrayList<>();
        // FileManager comes first in the returned list and the sync message manager second.
        deviceConnectionListeners.add(new FileManager());
        final SyncMessageManager syncMessageManager = new SyncMessageManager();
        // A device sync request is routed to startSync, which runs runSimpleSync with the device's
        // connection id and unit id.
        syncMessageManager.setListener(this::startSync);
        deviceConnectionListeners.add(syncMessageManager);

        return deviceConnectionListeners;
    }

    /**
     * Runs on the calling thread. It waits on firstSync before starting uploadQueuedFiles, so
     * queued items are never sent after a failed first step. Throwables.getRootCause walks the
     * whole cause chain. For example, a listing failure raised as IllegalStateException("busy")
     * reaches onFinish as "busy" however many times it was wrapped.
     */
    public void runSimpleSync(String macAddress, long unitId) {
        if(callback != null) {
            callback.onStart(this.unitId);
        }
        try {
            ListenableFuture<Void> v = firstSync(macAddress, unitId);
            ThreadPools.getOrThrow(v);
            ListenableFuture<Void> v1 = uploadQueuedFiles(macAddress);
            ThreadPools.getOrThrow(v1);
            if(callback != null) {
                // A null failure reason tells the callback that the sync succeeded.
                callback.onFinish(this.unitId, null);
                try {
                    // One-second pause before the core is notified; any exception thrown during
                    // the pause is ignored.
                    Thread.sleep(1000L);
                } catch(Exception ignored) {
                }
                // The core is notified only when a callback is set.
                ServiceRegistry.getInstance().getCore().notifySyncComplete(macAddress);
            }

            if(syncCompletion != null) {
                // A Guava SettableFuture that is already complete ignores this set, as happens
                // when setSyncCompletion completed it first.
                syncCompletion.set(null);
            }
        } catch(Exception e) {
            if(callback != null) {
                callback.onFinish(this.unitId, Throwables.getRootCause(e).getMessage());
            }

            if(syncCompletion != null) {
                syncCompletion.setException(e);
            }
        }

    }

    /**
     * The returned future always completes with null. Individual transfer failures are kept per
     * item id and do not fail the sync, and items without a file path are skipped.
     */
    private ListenableFuture<Void> uploadQueuedFiles(final String macAddress) {
        final SettableFuture<Void> sentFiles = SettableFuture.create();
        if (usesSimpleSetup) {
            // Without a FileTransferService for this MAC address, nothing is sent.
            final FileTransferService fileTransferService = ServiceRegistry.getInstance().getCapability(macAddress, FileTransferService.class);
            if (fileTransferService != null){
                final Map<String, FileTransferException> errors = new HashMap<>();
                for (final DeviceQueueItem item : syncQueue.getItemsForDevice(macAddress)) {
                    final String id = Integer.toString(item.getId());
                    final int fileType;
                    final byte subtype;
                    final File inputFile = item.getFilePath() == null ? null : new File(item.getFilePath());
                    // UNKNOWN, SETTINGS, GOALS and LOGGING get fileType 0x80 with a subtype from
                    // ActivityType; for example, a GOALS item uses ActivityType.GOALS' value cast
                    // to a byte. Any other type gets -1 for both, which becomes 0xFF when cast to
                    // byte.
                    switch (item.getItemType()) {
                        case UNKNOWN:
                            fileType = 0x80;
                            subtype = (byte) ActivityType.RAW_DATA.getValue();
                            break;
                        case SETTINGS:
                            fileType = 0x80;
                            subtype = (byte) ActivityType.SETTINGS.getValue();
                            break;
                        case GOALS:
                            fileType = 0x80;
                            subtype = (byte) ActivityType.GOALS.getValue();
                            break;
                        case LOGGING:
                            fileType = 0x80;
                            subtype = (byte) ActivityType.HSA_DATA.getValue();
                            break;
                        default:
                            fileType = -1;
                            subtype = -1;
                    }
                    final String fileName = item.getFileName();
                    // True for every item type except SOFTWARE.
                    boolean isResync = (item.getItemType() != DeviceQueueItem.ItemType.SOFTWARE);

                    // Items without a file path are skipped and stay in the queue, since removal
                    // happens only in onComplete.
                    if(inputFile == null) {
                        continue;
                    }

                    final SettableFuture<FileTransferException> f = SettableFuture.create();
                    // Each send is awaited below before the next item starts, so transfers never
                    // overlap.
                    fileTransferService.send(id, inputFile, (byte) fileType, subtype, fileName, 0,
                            isResync, new FileTransferService.TransferCallback() {
                                @Override
                                public void onProgress(String itemId, long bytesTransferred) {
                                    LOG.debugFormatted("Upload To Device In Progress in Simple Sync, itemId=%s "
                                            + "bytesTransferred=%d", itemId, bytesTransferred);
                                }

                                @Override
                                public void onComplete(String itemId) {
                                    LOG.debugFormatted("Upload To Device Succeeded in Simple Sync, itemId=%s", itemId);
                                    f.set(null);
                                    // The id was built with Integer.toString from the item id, so
                                    // parsing it back gives the same number. The waiting loop may
                                    // resume before this removal runs, because f is set first.
                                    syncQueue.removeItem(Long.parseLong(itemId));
                                }

                                @Override
                                public void onError(String itemId, FileTransferException failureReason) {
                                    LOG.debugFormatted("Upload To Device Failed in Simple Sync, itemId=%s "
                                            + "failureReason=%s", itemId, failureReason.getReason());
                                    // The failure is delivered as the future's value rather than
                                    // as an exception, so the loop receives it as a plain result.
                                    f.set(failureReason);
                                }
                            });
                    // A null result means onComplete ran; any other result is stored under the
                    // item id.
                    FileTransferException e = ThreadPools.getOrNull(f);
                    if (e != null) {
                        errors.put(id, e);
                    }
                }
            }
            sentFiles.set(null);
        } else {
            sentFiles.set(null);
        }
        return sentFiles;
    }

    /**
     * Only the device's connection id, used as the MAC address, and its unit id are read; the
     * other parameters are ignored.
     */
    public void startSync(DeviceInfo2 deviceInfo, DisplayMode2 option, Set<Integer>
            downloadFileTypes, FieldDescriptor file) {
        runSimpleSync(deviceInfo.getConnectionId(), deviceInfo.getUnitId());
    }

    public void setUsesSimpleSetup(boolean usesSimpleSetup) {
        this.usesSimpleSetup = usesSimpleSetup;
    }

    /**
     * Reads usesSimpleSetup at call time, so setUsesSimpleSetup(false) must come first for the
     * future to complete immediately here.
     */
    public void setSyncCompletion(SettableFuture<Boolean> syncCompletion) {
        this.syncCompletion = syncCompletion;

        if (!usesSimpleSetup) {
            syncCompletion.set(null);
        }
    }

    @Override
    public List<ConnectionHandler> getDeviceRecords(String macAddress, long unitId) {
        return Collections.emptyList();
    }

    @Override
    public List<DeviceConnectionListener> getDeviceRecordsByProduct(String macAddress, long unitId, int productNumber) {
        return createSyncTasks(unitId, macAddress);
    }

    /**
     * Optional. When null, there are no start or finish reports and the core is never notified of
     * sync completion.
     */
    private SimpleSyncCallback callback;

    public void setCallback(final SimpleSyncCallback simpleSyncCallback) {
        this.callback = simpleSyncCallback;
    }
}
