/*
 * Storage operations for raw accelerometer log rows, filtered by device MAC address and a
 * start/end time range in milliseconds. The interface also serves as a LoggingDataSource: its
 * default methods route the three data-source calls to queryInRange and countInRange. Implementers
 * supply only the abstract storage methods.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawAccelerometerLog;

import java.util.Collection;
import java.util.List;

public interface RawAccelerometerLogDao extends LoggingDataSource<RawAccelerometerLog>{
    @Override
    default List<RawAccelerometerLog> getLoggingEntries(String macAddress, long startTimeMs,
                                                        long endTimeMs) {
        return queryInRange(macAddress, startTimeMs, endTimeMs);
    }

    @Override
    default int getEntryCount(String macAddress, long startTimeMs, long endTimeMs) {
        return countInRange(macAddress, startTimeMs, endTimeMs);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult loggingResult, String macAddress,
                                 long startTimeMs,
                                 long endTimeMs) {
        // Goes through getLoggingEntries rather than queryInRange, so an override of
        // getLoggingEntries also changes the list placed on the result.
        loggingResult.setRawAccelerometerList(getLoggingEntries(macAddress, startTimeMs, endTimeMs));
    }

    void clear();

    void insert(RawAccelerometerLog rawAccelerometerLog);

    void insertAll(Collection<RawAccelerometerLog> rawAccelerometerLogList);

    int count();

    void deleteInRange(String macAddress, long startTimeMs, long endTimeMs);

    int countInRange(String macAddress, long startTimeMs, long endTimeMs);

    List<RawAccelerometerLog> queryInRange(String macAddress, long startTimeMs, long endTimeMs);

}
