/*
 * One callback per store update, with the store itself.
 */
package com.garmin.health;

/**
 * Told each time DataDispatcher's store takes a new record.
 */
public interface RecordStoreListener {
    void onStoreUpdated(RecordStore store);
}
