/*
 * syncDevice starts the sync and carries a payload for its callbacks; the other two calls report
 * the pairing's outcome or withdraw a reset.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * The pairing side of a device's first sync: it runs that sync, is told how the pairing's sync
 * completed, and can cancel a reset it asked for.
 */
public interface SyncObserver {
    void syncDevice(long unitId, boolean suppressSoftwareDownload, DataPayload callbackInfo);

    /**
     * The Boolean arrives when the future completes, not at the time of this call.
     */
    void setPairingResult(ListenableFuture<Boolean> completion);

    void cancelReset();
}
