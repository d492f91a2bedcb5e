package com.garmin.health.sync;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * As a ListenableFuture<Void>, this reports only success or failure. The methods below expose the
 * standard and logging stages separately, and the Long timestamps may be null.
 */
public interface SyncCompletion extends ListenableFuture<Void> {
    /**
     * Determines if a standard sync has been requested.
     */
    boolean wasStandardSyncRequested();

    boolean hasStandardSyncStarted();

    /**
     * Determines if the standard sync has completed.
     */
    boolean hasStandardSyncCompleted();

    boolean hasLoggingSyncStarted();

    /**
     * Determines if the logging sync has completed.
     */
    boolean hasLoggingSyncCompleted();

    /**
     * Get the timestamp when the standard sync was requested.
     */
    Long standardSyncRequestTimestamp();
    /**
     * Get the timestamp when the standard sync started.
     */
    Long standardSyncStartTimestamp();

    /**
     * Get the timestamp when the standard sync has completed.
     */
    Long standardSyncCompleteTimestamp();
    /**
     * Get the timestamp when the logging sync started.
     */
    Long loggingSyncStartTimestamp();

    /**
     * Get the timestamp when the logging sync has completed.
     */
    Long loggingSyncCompleteTimestamp();
}
