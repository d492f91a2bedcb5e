/*
 * Declares storage operations for raw ECG log entries, keyed by device address and a start–end
 * time range, and adapts them to LoggingDataSource through default methods.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawEcgLog;

import java.util.Collection;
import java.util.List;

public interface RawEcgDao extends LoggingDataSource<RawEcgLog> {

    void insertAll(Collection<RawEcgLog> rawEcgLogs);

    void insert(RawEcgLog rawEcgLog);

    void deleteAll();

    void deleteRange(String macAddress, long start, long end);

    List<RawEcgLog> loadRawEcgs(String macAddress, long start, long end);

    int countInRange(String macAddress, long start, long end);

    /**
     * The LoggingDataSource defaults only forward to loadRawEcgs and countInRange, so an
     * implementer supplies just the DAO queries.
     */
    @Override
    default List<RawEcgLog> getLoggingEntries(String address, long start, long end) {
        return loadRawEcgs(address, start, end);
    }

    @Override
    default int getEntryCount(String address, long start, long end) {
        return countInRange(address, start, end);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String address, long start, long end) {
        // Runs the range query and stores the resulting list on the result through setRawEcgList.
        result.setRawEcgList(getLoggingEntries(address, start, end));
    }
}
