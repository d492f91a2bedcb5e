/*
 * Storage contract for sync data entries, keyed by device id and time ranges. Reads, counts and
 * inserts return directly, while the latest-entry read and all deletes return ListenableFutures;
 * countEntries takes a boxed Long device id.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface LoggingDataDao {
  List<SyncDataDto> getEntriesForDevice(long deviceId);

  List<SyncDataDto> getEntriesInRange(long deviceId, long startTimestamp, long endTimestamp);

  ListenableFuture<SyncDataDto> getLatestEntry(long deviceId);

  int countEntries(Long deviceId, long startTimestamp, long endTimestamp);

  List<SyncDataDto> getRecentEntries(long limit, int offset);

  void insertEntries(List<SyncDataDto> syncData);

  ListenableFuture<Void> deleteForDevice(long deviceId);

  ListenableFuture<Void> deleteRange(long deviceId, long startTimestamp, long endTimestamp);

  ListenableFuture<Void> clearAll();
}
