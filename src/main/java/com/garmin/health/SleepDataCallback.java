package com.garmin.health;

/**
 * Implemented by callers that want SleepData delivered through onDataReceived.
 */
public interface SleepDataCallback {
    /**
    * Callback for getting {@link SleepData}.
    */
    void onDataReceived(SleepData sleepData);
}
