/*
 * Stores zero-crossing logs by device MAC address and time in seconds. Its default methods convert
 * the millisecond ranges that callers pass into seconds, then delegate to the second-based range
 * queries that an implementation supplies.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.ZeroCrossingLog;

import java.util.Collection;
import java.util.List;

public interface ZeroCrossingLogRepository extends LoggingDataSource<ZeroCrossingLog> {

    void deleteAll();

    /**
     * Integer division truncates, so 1,999 ms becomes 1 s and 999 ms becomes 0 s.
     */
    @Override
    default List<ZeroCrossingLog> getLoggingEntries(
        String macAddress,
        long startMs,
        long endMs
    ) {
        // stored entries are keyed in seconds
        return getInRange(macAddress, startMs / 1000, endMs / 1000);
    }

    @Override
    default int getEntryCount(String macAddress, long startMs, long endMs) {
        // stored entries are keyed in seconds
        return countInRange(macAddress, startMs / 1000, endMs / 1000);
    }

    void insert(ZeroCrossingLog log);

    void insertAll(Collection<ZeroCrossingLog> logs);

    void deleteInRange(String macAddress, long startSec, long endSec);

    List<ZeroCrossingLog> getInRange(String macAddress, long startSec, long endSec);

    int countInRange(String macAddress, long startSec, long endSec);

    @Override
    default void onLoggingResult(
            LegacyLoggingResult outValue,
            String macAddress,
            long startMs,
            long endMs) {
        // Fills the result's zero-crossing list with the entries in the same truncated range that
        // getLoggingEntries returns.
        outValue.setZeroCrossingList(getLoggingEntries(macAddress, startMs, endMs));
    };
}
