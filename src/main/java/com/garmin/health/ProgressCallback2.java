/*
 * Single-method callback that hands an ApplicationInfo to the implementer on progress.
 */
package com.garmin.health;

public interface ProgressCallback2 {
    void onProgress(ApplicationInfo application);
}
