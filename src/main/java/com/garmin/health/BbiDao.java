/*
 * Declares the range queries and writes on stored beat-to-beat interval logs, and maps the
 * LoggingDataSource calls onto them so that a logging request is answered straight from the table.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.HeartRateVariabilityLog;

import java.util.Collection;
import java.util.List;

/**
 * Room DAO for the bbi_log table; BbiDaoImpl is its implementation. Rows are keyed in milliseconds.
 */
public interface BbiDao extends LoggingDataSource<HeartRateVariabilityLog> {
    void insert(HeartRateVariabilityLog log);

    void insertAll(Collection<HeartRateVariabilityLog> logs);

    void deleteAll();

    /**
     * Start and end are both in milliseconds, and BbiDaoImpl includes both ends of the range.
     */
    void deleteInRange(String macAddress, long startTimeMs, long endTimeMs);

    int countInRange(String macAddress, long startTimeMs, long endTimeMs);

    List<HeartRateVariabilityLog> queryInRange(String macAddress, long startTimeMs, long endTimeMs);

    @Override
    default List<HeartRateVariabilityLog> getLoggingEntries(String macAddress, long startTimeMs, long endTimeMs) {
        return queryInRange(macAddress, startTimeMs, endTimeMs);
    }

    @Override
    default int getEntryCount(String macAddress, long startTimeMs, long endTimeMs) {
        return countInRange(macAddress, startTimeMs, endTimeMs);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String macAddress, long startTimeMs, long endTimeMs) {
        // Fills the result's HRV list with the entries in the range, in the order queryInRange
        // returns them.
        result.setHrvList(getLoggingEntries(macAddress, startTimeMs, endTimeMs));
    }
}
