/*
 * Forwards legacy-log requests for a device to the LogSyncService given at construction. The
 * caller's Consumer is passed straight through, so results arrive however that service delivers
 * them.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;

import java.util.function.Consumer;

public abstract class LegacyLoggingGateway {
    private final LogSyncService dataDelegate;

    /**
     * The constructor is package-private, so concrete subclasses must live in this package.
     */
    LegacyLoggingGateway(LogSyncService dataDelegate) {
        this.dataDelegate = dataDelegate;
    }

    /**
     * Clearing all legacy logs is carried out by checkSyncStatus, whose Boolean goes to result
     * unchanged.
     */
    public void clearLegacyLogs(String deviceId, Consumer<Boolean> result) {
        this.dataDelegate.checkSyncStatus(deviceId, result);
    }

    /**
     * A ranged clear calls verifyLogSync with the same start and end timestamps.
     */
    public void clearLegacyLogsInRange(String deviceId, long startTimestamp, long endTimestamp, Consumer<Boolean> result) {
        this.dataDelegate.verifyLogSync(deviceId, startTimestamp, endTimestamp, result);
    }

    public void fetchLegacyLogs(String deviceId, long startTimestamp, long endTimestamp, Consumer<LegacyLoggingResult> result) {
        this.dataDelegate.requestLogSync(deviceId, startTimestamp, endTimestamp, result);
    }
}
