package com.garmin.health;

/**
 * Callback that receives status updates.
 *
 */
public interface StatusCallback2 {

    /**
     * Called with the current status.
     *
     * @param status {@link OperationStatus} The current status.
     */
    void onStatus(OperationStatus status);
}
