/*
 * Storage interface for respiration log entries whose queries take seconds. Default methods bridge
 * it to the millisecond-based LoggingDataSource contract.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RespirationLog;

import java.util.Collection;
import java.util.List;

public interface RespirationLogSource extends LoggingDataSource<RespirationLog> {

    void clear();

    void insert(RespirationLog entry);

    void insertAll(Collection<RespirationLog> entries);

    void delete(String macAddress, long startTimeInSeconds, long endTimeInSeconds);

    List<RespirationLog> queryRespirations(String macAddress, long startTimeInSeconds, long endTimeInSeconds);

    int queryCount(String macAddress, long startTimeInSeconds, long endTimeInSeconds);

    @Override
    default List<RespirationLog> getLoggingEntries(String macAddress, long startTimeInMs, long endTimeInMs) {
        // Integer division truncates, so a start of 1999 ms becomes 1 s, and an end of 10999 ms
        // queries up to second 10.
        final long tsSeconds = startTimeInMs / 1000L;
        final long teSeconds = endTimeInMs / 1000L;
        return queryRespirations(macAddress, tsSeconds, teSeconds);
    }

    @Override
    default int getEntryCount(String macAddress, long startTimeInMs, long endTimeInMs) {
        final long tsSeconds = startTimeInMs / 1000L;
        final long teSeconds = endTimeInMs / 1000L;
        return queryCount(macAddress, tsSeconds, teSeconds);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String deviceMac, long timeStart, long timeEnd) {
        // The times are passed on in milliseconds, as received, because getLoggingEntries converts
        // them to seconds itself before querying.
        List<RespirationLog> data = getLoggingEntries(deviceMac, timeStart, timeEnd);
        result.setRespirationList(data);
    }
}
