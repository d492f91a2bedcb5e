/*
 * Declares the stored FIT file error queries: inserts, lookups and deletes by device, by time
 * range, by local date or by uid, and a list of step count errors. Future-returning methods
 * complete asynchronously; the others return directly.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;

/**
 * Room DAO for the fit_file_errors table; FitFileErrorDao2 is its implementation.
 */
public interface FitFileErrorDao {
    List<FitFileRecord> getAll();

    ListenableFuture<Void> insert(FitFileRecord syncError);

    List<FitFileRecord> getByDeviceInTimeRange(long deviceId, long startTime, long endTime);

    int countByDevice(long deviceId);

    ListenableFuture<Void> deleteByUid(long uid);

    ListenableFuture<Void> insertAll(List<FitFileRecord> errors);

    ListenableFuture<Void> deleteByDevice(long deviceId);

    ListenableFuture<Void> deleteByDeviceAndTimeRange(long deviceId, long startTime, long endTime);

    List<FitFileRecord> getByDeviceAndDate(long deviceId, int localDate);

    ListenableFuture<List<FitFileRecord>> getStepCountErrors(long deviceId);
}
