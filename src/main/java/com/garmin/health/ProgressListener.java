package com.garmin.health;

/**
 * A listener for tracking progress.
 */
public interface ProgressListener {

    /**
     * Called when there is a new {@code FileTransferProgress} object.
     */
    void onProgress(FileTransferProgress fileTransfer);
}
