/*
 * Declares storage of MotionIntensityRecord values: storing one or a list, purging by timestamp
 * through a ListenableFuture, and loading by start date and day count.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface RecordStorage {
    public void store(MotionIntensityRecord record);

    public void storeAll(List<MotionIntensityRecord> records);

    public ListenableFuture<Void> purgeBefore(long timestamp);

    public List<MotionIntensityRecord> loadRecords(long fromDate, int numDays);

}
