/*
 * Declares the table operations and makes the DAO a LoggingDataSource by routing that interface's
 * three calls to the range count and query.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawGyroscopeLog;

import java.util.Collection;
import java.util.List;

/**
 * Room DAO for the gyroscope_log table; GyroscopeDaoImpl is its implementation. Rows are keyed in milliseconds.
 */
public interface GyroscopeDao extends LoggingDataSource<RawGyroscopeLog> {
    void insert(RawGyroscopeLog log);

    void insertAll(Collection<RawGyroscopeLog> logs);

    void deleteAll();

    /**
     * Removes only rows of that address within the same inclusive bounds that the count and query
     * use.
     */
    void deleteInRange(String macAddress, long startTimeMs, long endTimeMs);

    int countInRange(String macAddress, long startTimeMs, long endTimeMs);

    List<RawGyroscopeLog> queryInRange(String macAddress, long startTimeMs, long endTimeMs);

    @Override
    default List<RawGyroscopeLog> getLoggingEntries(String macAddress, long startTimeMs, long endTimeMs) {
        return queryInRange(macAddress, startTimeMs, endTimeMs);
    }

    @Override
    default int getEntryCount(String macAddress, long startTimeMs, long endTimeMs) {
        return countInRange(macAddress, startTimeMs, endTimeMs);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String macAddress, long startTimeMs, long endTimeMs) {
        // Reads the entries afresh, whatever an earlier getLoggingEntries call returned, and
        // stores them on the result.
        result.setRawGyroscopeList(getLoggingEntries(macAddress, startTimeMs, endTimeMs));
    }
}
