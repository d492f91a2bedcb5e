package com.garmin.health;

import com.garmin.health.database.dtos.SleepResultDto;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Storage access for sleep results, scoped by user id. The Async variants return futures instead
 * of results.
 */
public interface SleepResultDao {

    /**
     * Takes fromDate as a long but toDate as an int.
     */
    List<SleepResultDto> loadRange(long fromDate, int toDate, int userId);

    ListenableFuture<List<SleepResultDto>> loadRangeAsync(long fromDate, int toDate, int userId);

    int countRange(long fromDate, int toDate, int userId);

    List<SleepResultDto> loadRecent(long count, int userId);

    void insert(SleepResultDto result);

    void insertAll(List<SleepResultDto> results);

    ListenableFuture<Void> deleteAllAsync(List<SleepResultDto> results);

    /**
     * Takes a long user id, while the other methods take an int.
     */
    ListenableFuture<Void> deleteByUserId(long userId);
}
