/*
 * A callback told once the first sync of a new pairing ends, with a success flag.
 */
package com.garmin.health;

/**
 * Receives the end of the first sync of a newly paired device.
 */
public interface DataPayload {
    void onFirstSyncFinished(boolean successful);
}
