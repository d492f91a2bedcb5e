package com.garmin.health;

/**
 * Provides callbacks for SummaryRecords
 */
public interface SummaryRecordListener {
    /**
     * Receives each SummaryRecord passed to this listener.
     */
    void onRecord(SummaryRecord record);
}
