/*
 * Callback for progress values and for updates that say whether work completed.
 */
package com.garmin.health;

public interface ProgressListener4 {
    void onProgress(int progress);

    void onProgressUpdate(int current, boolean completed);
}
