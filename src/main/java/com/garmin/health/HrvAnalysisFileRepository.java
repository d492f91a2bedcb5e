package com.garmin.health;

import com.garmin.health.database.dtos.HrvAnalysisFile;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Every method except countByUser returns a Guava ListenableFuture, and completion or failure is
 * reported through that future. countByUser blocks and returns its count directly.
 */
public interface HrvAnalysisFileRepository {
    /**
     * Gets files for the given page index.
     *
     * @param rowsPerPage
     *          number of rows per page
     * @param pageIndex
     *           index of the page to fetch
     */
    ListenableFuture<List<HrvAnalysisFile>> getFilesPage(final long rowsPerPage, final int pageIndex);

    /**
     * Deletes files between the given start and end times for the given GUID
     */
    ListenableFuture<Void> deleteRange(final long userGuid, final long rangeStart, final long rangeEnd);

    /**
     * Inserts a HrvAnalysisFile.
     */
    ListenableFuture<Void> insert(HrvAnalysisFile hrvAnalysisFile);

    /**
     * Inserts a list of HrvAnalysisFile.
     */
    ListenableFuture<Void> insertAll(List<HrvAnalysisFile> files);

    /**
     * Gets all files for the given GUID
     */
    ListenableFuture<List<HrvAnalysisFile>> findByUser(final long userGuid);

    /**
     * Deletes the given file object, while deleteById needs only its id.
     */
    ListenableFuture<Void> delete(HrvAnalysisFile hrvAnalysisFile);

    ListenableFuture<Void> deleteById(long id);

    /**
     * Counts all files for the given GUID.
     * @param guid user guid
     */
    int countByUser(final long guid);
}
