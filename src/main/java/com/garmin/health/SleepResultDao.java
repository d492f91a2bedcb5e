package com.garmin.health;

import com.garmin.health.database.dtos.SleepResultDto;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Storage access for sleep results, scoped by device id. The Async variants return futures instead
 * of results.
 */
public interface SleepResultDao {

    /**
     * Takes the device id as a long and both dates as ints.
     */
    List<SleepResultDto> loadRange(long deviceId, int fromDate, int toDate);

    ListenableFuture<List<SleepResultDto>> loadRangeAsync(long deviceId, int fromDate, int toDate);

    int countRange(long deviceId, int fromDate, int toDate);

    List<SleepResultDto> loadRecent(long deviceId, int fromDate);

    void insert(SleepResultDto result);

    void insertAll(List<SleepResultDto> results);

    ListenableFuture<Void> deleteAllAsync(List<SleepResultDto> results);

    ListenableFuture<Void> deleteByDeviceId(long deviceId);
}
