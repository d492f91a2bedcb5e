/*
 * The logging lookups arrive in milliseconds while the table is queried in seconds, so the default
 * methods divide by 1000 before calling the range queries. onLoggingResult builds on
 * getLoggingEntries, so all three share one conversion.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.PulseOxLog;

import java.util.Collection;
import java.util.List;

/**
 * Room DAO for the pulse_ox_log table; PulseOxLogDaoImpl is its implementation. Rows are keyed in
 * seconds, and the logging queries take milliseconds.
 */
public interface PulseOxLogDao extends LoggingDataSource<PulseOxLog> {
    void insertAll(Collection<PulseOxLog> pulseOxLogs);

    void deleteByAddressAndTimeRange(String address, long startTimestamp, long endTimestamp);

    List<PulseOxLog> getLogsInRange(String macAddress, long startTimestamp, long endTimestamp);

    int countLogsInRange(String macAddress, long startTimestamp, long endTimestamp);

    void insert(PulseOxLog pulseOxLog);

    void deleteAll();

    @Override
    default List<PulseOxLog> getLoggingEntries(String macAddress, long startMs, long endMs) {
        return getLogsInRange(macAddress, startMs / 1000L, endMs / 1000L);
    }

    @Override
    default int getEntryCount(String macAddress, long startMs, long endMs) {
        return countLogsInRange(macAddress, startMs / 1000L, endMs / 1000L);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String macAddress, long startMs, long endMs) {
        result.setPulseOxList(getLoggingEntries(macAddress, startMs, endMs));
    }
}
