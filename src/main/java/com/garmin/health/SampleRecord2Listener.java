package com.garmin.health;

/**
 * Provides callbacks for SampleRecord2s
 */
public interface SampleRecord2Listener {
    /**
     * Receives each SampleRecord2 passed to this listener.
     */
    void onRecord(SampleRecord2 record);
}
