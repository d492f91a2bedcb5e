/*
 * Defines storage for WellnessEpochRecord lists keyed by timestamp and, in some methods, by device
 * id, covering insertion, queries by time or range, counting and deletion. clearUntil and
 * deleteBetween return futures, while the other methods return their results directly.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface SampleStore {
    ListenableFuture<Void> clearUntil(long timestamp);

    ListenableFuture<Void> deleteBetween(long timestamp, long timestamp2, long timestamp3);

    int countSince(long timestamp);

    int deleteRange(Long deviceId, long startTime, long endTime);

    List<WellnessEpochRecord> getRecordsFrom(long timestamp, int limit);

    List<WellnessEpochRecord> getRecordsInRange(long deviceId, long timestamp, long timestamp2);

    List<WellnessEpochRecord> getRecordsSince(long timestamp);

    List<WellnessEpochRecord> getSummariesInRange(long deviceId, long startTime, long endTime);

    void insertRecords(List<WellnessEpochRecord> records);

    void purgeBefore(long timestamp);
}
