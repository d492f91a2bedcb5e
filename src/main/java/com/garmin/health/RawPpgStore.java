package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawPpgLog;

import java.util.Collection;
import java.util.List;

public interface RawPpgStore extends LoggingDataSource<RawPpgLog> {
    /**
     * Deletes the raw PPG data between the given times for the given device MAC address
     *
     * @param macAddress MAC address of the device for which the raw PPG data to delete
     * @param startTimeMillis Start time, in milliseconds, of the raw PPG data to delete
     * @param endTimeMillis End time, in milliseconds, of the raw PPG data to delete
     */
    void deleteRawPpg(String macAddress, long startTimeMillis, long endTimeMillis);

    /**
     * These defaults route the generic LoggingDataSource calls to the raw PPG queries, so
     * implementors only supply queryRawPpg and queryCount.
     */
    @Override
    default List<RawPpgLog> getLoggingEntries(String macAddress, long startMillis, long endMillis) {
        return queryRawPpg(macAddress, startMillis, endMillis);
    }

    @Override
    default int getEntryCount(String macAddress, long startMillis, long endMillis) {
        return queryCount(macAddress, startMillis, endMillis);
    }

    /**
     * Runs the same query as getLoggingEntries and attaches the full list to the result. An empty
     * range attaches whatever the query returns for it.
     */
    @Override
    default void onLoggingResult(LegacyLoggingResult loggingResult, String macAddress, long startMillis, long endMillis) {
        List<RawPpgLog> entries =
                getLoggingEntries(macAddress, startMillis, endMillis);
        loggingResult.setRawPpgList(entries);
    }

    /**
     * Inserts the given raw PPG log into the database
     *
     * @param rawPpgLog Raw PPG log representation to insert into the database
     */
    void insert(RawPpgLog rawPpgLog);

    /**
     * Inserts all of the raw PPG logs in the given collection into the database
     *
     * @param rawPpgLogs Collection of raw PPG log representations to insert into the database
     */
    void insertAll(Collection<RawPpgLog> rawPpgLogs);

    /**
     * Deletes all entries in the Raw PPG table.
     */
    void clear();

    /**
     * Queries the raw PPG store between given start and end times for the given device MAC address.
     *
     * @param macAddress MAC address of the device for which to query the raw PPG data
     * @param startTimeMillis Start time, in milliseconds, of the raw PPG data to query
     * @param endTimeMillis End time, in milliseconds, of the raw PPG data to query
     *
     * @return A list of the resulting raw PPG logs
     */
    List<RawPpgLog> queryRawPpg(String macAddress, long startTimeMillis, long endTimeMillis);

    /**
     * Queries the count of raw PPG elements in the raw PPG store between given start and end times
     * for the given device MAC address.
     *
     * @param macAddress MAC address of the device for which to query the raw PPG data
     * @param startTimeMillis Start time, in milliseconds, of the raw PPG data to query
     * @param endTimeMillis End time, in milliseconds, of the raw PPG data to query
     *
     * @return Number of items in the DB for the query
     */
    int queryCount(String macAddress, long startTimeMillis, long endTimeMillis);
}
