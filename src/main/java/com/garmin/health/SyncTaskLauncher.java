package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

public class SyncTaskLauncher {

    /**
     * Submits a sync of the given device to the listening executor. A missing device or one
     * whose setup is not complete is skipped.
     *
     * @return future that completes with {@code true}
     */
    public static ListenableFuture<Boolean> submitSync(final CoreDevice coreDevice, final long syncId, final SyncAuditor syncAuditor,
                                                       final LicenseResults license,
                                                       final FileTransfer.InsertCapability saveJsonHandler, final HealthDataAccess.FitFileStore fitFileStore,
                                                       final FileTransfer.FileStore fileStore, final DeviceDataListener deviceSyncListener) {

        // The future yields TRUE both after a sync and when the device is skipped, so its value
        // does not show whether a sync ran. Exceptions from the sync fail the future.
        return ThreadPools.getListeningExecutor().submit(() -> {
            if (coreDevice != null && coreDevice.setupState() == SetupState.COMPLETE) {
                // Locking on the device makes syncs of the same device run one at a time.
                synchronized (coreDevice) {
                    // Recorded before the task is built, so the start is audited even if the sync
                    // throws.
                    syncAuditor.record(SyncAuditor.AuditEvent.SYNC_STARTED);
                    new SyncOperation(coreDevice, coreDevice.unitId(), syncId, syncAuditor, deviceSyncListener, fileStore, license)
                            .syncWellness(coreDevice.unitId(), saveJsonHandler, fitFileStore);
                    return Boolean.TRUE;
                }
            }
            return Boolean.TRUE;
        });
    }
}
