/*
 * Declares the queries on stored raw FIT files, each scoped to one device id. They cover
 * unprocessed and processed files, split into logging and non-logging, looked up by date, by
 * timestamp range or with a row limit, plus inserts, marking and deletes. Methods returning
 * ListenableFuture complete asynchronously; the rest return their result directly.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;

/**
 * Room DAO for the raw_fit_files table; RawFitFileDao is its implementation.
 */
public interface FitFileDao {
    List<FitFile> getUnprocessedLoggingFiles(long deviceId);

    List<FitFile> getUnprocessedNonLoggingFiles(long deviceId);

    ListenableFuture<Void> insert(FitFile file);

    /**
     * The limit caps how many rows come back.
     */
    List<FitFile> getUnprocessedNonLoggingFilesLimit(long deviceId, int limit);

    List<FitFile> getProcessedNonLoggingFilesByDate(long deviceId, int date);

    List<FitFile> getProcessedLoggingFilesByDate(long deviceId, int date);

    ListenableFuture<Void> insertAll(List<FitFile> files);

    void markProcessed(long deviceId, long startTimestamp);

    ListenableFuture<Void> deleteByDevice(long deviceId);

    ListenableFuture<Void> deleteInRange(long deviceId, long startTimestamp, long endTimestamp);

    List<FitFile> getUnprocessedLoggingFilesLimit(long deviceId, int limit);

    int countProcessedNonLoggingInRange(long deviceId, long startTimestamp, long endTimestamp);

    List<FitFile> getProcessedNonLoggingInRange(long deviceId, long startTimestamp, long endTimestamp);

    List<FitFile> getProcessedLoggingInRange(long deviceId, long startTimestamp, long endTimestamp);

    List<FitFile> getAll();

    int countUnprocessedLoggingFiles(long deviceId);

    int countByDevice(long deviceId);

    ListenableFuture<List<FitFile>> getAllByDevice(long deviceId);
}
