package com.garmin.health;

/**
 * Listener for receiving progress updates
 */
public interface ProgressEventListener {

    /**
     * Invoked during the processing of an operation to provide updates
     *
     * @param progressEvent Event
     */
    void onProgress(ProgressEvent progressEvent);
}
