package com.garmin.health;

/**
 * Allows working with pending requests
 */
public interface GarminRequest {

    /**
     * Cancel request
     */
    void cancel();

    /**
     * Check if request was cancelled
     * @return true if request is cancelled
     */
    boolean isCancelled();

    /**
     * Checks if request was executed. Returns false if pending
     * @return true if request executed
     */
    boolean hasExecuted();

}
