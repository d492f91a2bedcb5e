/*
 * Declares heart-rate log storage keyed by device id and a timestamp range. Default methods adapt
 * it to the logging data source by rescaling the range before querying and by filling a legacy
 * result.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.HeartRateLog;

import java.util.Collection;
import java.util.List;

public interface HeartRateLogDao extends LoggingDataSource<HeartRateLog> {

    void deleteAll();

    void insert(HeartRateLog heartRateLog);

    void insertAll(Collection<HeartRateLog> heartRateLogList);

    void deleteInRange(String deviceId, long startTimestamp, long endTimestamp);

    int countInRange(String deviceId, long startTimestamp, long endTimestamp);

    List<HeartRateLog> queryInRange(String deviceId, long startTimestamp, long endTimestamp);

    @Override
    default List<HeartRateLog> getLoggingEntries(String deviceId, long startTime, long endTime) {
        // Both bounds are divided by 1000 with truncation, so a range of 1999 to 5000 queries 1 to
        // 5.
        return queryInRange(deviceId, startTime / 1000L, endTime / 1000L);
    }

    @Override
    default int getEntryCount(String deviceId, long startTime, long endDate) {
        return countInRange(deviceId, startTime / 1000L, endDate / 1000L);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String deviceId, long startTime, long endTime) {
        // Fills the result's heart-rate list from the same rescaled range query.
        result.setHeartRateList(getLoggingEntries(deviceId, startTime, endTime));
    }
}
