/*
 * Three callbacks of one sync; onSyncFinished carries the outcome and, when it failed, a reason
 * code as a string.
 */
package com.garmin.health;

/**
 * Hears the first sync that pairing starts: its start, its progress and its result.
 */
public interface SyncListener2 {

    void onSyncStarted();

    void onSyncProgress(float percentComplete);

    /**
     * @param wasSuccessful true if the sync succeeded
     * @param failureReason the failure code, or null
     */
    void onSyncFinished(boolean wasSuccessful, String failureReason);
}
