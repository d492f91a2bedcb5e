package com.garmin.health;

/**
 * Provides callbacks for DetailRecords
 */
public interface DetailRecordListener {
    /**
     * Receives each DetailRecord passed to this listener.
     */
    void onRecord(DetailRecord record);
}
