/*
 * Calls are made per device; requestFileTransfer returns the device's transfer notification and
 * may throw any exception.
 */
package com.garmin.health;

import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.proto.generated.GDIHSAData;

import java.util.Set;

/**
 * What a device's sync handler asks of the device during a sync: a file transfer request, the
 * cancel of an upload, and the logging sync listeners to notify.
 */
public interface SyncTransferDelegate {
    /**
     * The request type chooses what the device is asked to send.
     */
    GDIHSAData.HSAFileXferNotification requestFileTransfer(CoreDevice device,
            GDIHSAData.HSAFileXferRequest.RequestType downloadType) throws Exception;

    /**
     * The upload is named by its file index on the device.
     */
    void cancelUpload(CoreDevice device, int fileIndex);

    Set<LoggingSyncListener> getLoggingSyncListeners();
}
