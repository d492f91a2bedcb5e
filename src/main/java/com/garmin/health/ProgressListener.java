package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.DeviceSyncTransferProgress;

/**
 * A listener for tracking progress.
 */
public interface ProgressListener {

    /**
     * Called when there is a new {@code DeviceSyncTransferProgress} object.
     */
    void onProgress(DeviceSyncTransferProgress fileTransfer);
}
