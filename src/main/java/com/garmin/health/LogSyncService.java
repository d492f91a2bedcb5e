/*
 * Declares log-sync operations keyed by device MAC address and a millisecond time window: starting
 * a sync that reports a LegacyLoggingResult, checking pending syncs or a sync key, and verifying a
 * sync through boolean callbacks.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.function.Consumer;

public interface LogSyncService {
    ListenableFuture<Void> requestLogSync(
            String macAddress,
            long startTimeMillis,
            long endTimeMillis,
            Consumer<LegacyLoggingResult> callback);

    boolean hasPendingSync(String macAddress, long startTimeMillis, long endTimeMillis);

    void checkSyncStatus(String syncKey, Consumer<Boolean> consumer);

    void verifyLogSync(String macAddress, long jobStartTimeMillis, long jobEndTimeMillis, Consumer<Boolean> callback);

}
