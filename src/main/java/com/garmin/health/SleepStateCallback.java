package com.garmin.health;

/**
 * Implemented by callers that want SleepState changes delivered through onStateChanged.
 */
public interface SleepStateCallback {
    /**
     * Callback for getting {@link SleepState}.
     */
    void onStateChanged(SleepState sleepState);
}
