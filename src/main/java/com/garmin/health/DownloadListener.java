/*
 * Pairs the two outcomes of one queued-message download, both keyed by messageId. The completion
 * callback may throw IOException while handling the saved file.
 */
package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;

import java.io.IOException;

/**
 * Told when a message that the server queued for a device has been downloaded to a local file, or
 * why it could not be.
 */
public interface DownloadListener
{
    void onDownloadComplete(long messageId, String fileDir, String fileName, long fileSize, String filePathOnDevice)
            throws IOException;

    void onDownloadFailed(long messageId, DeviceSyncErrors.ErrorCode errorCode, String message, Throwable cause);
}
