/*
 * A data-access interface for step logs that also serves as a LoggingDataSource. Its three default
 * methods turn the logging interface's millisecond bounds into the second-based bounds of its own
 * queries by dividing by 1000.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.StepLog;

import java.util.Collection;
import java.util.List;

/**
 * Room DAO for the step_log table; StepLogDao_Impl is its implementation. Rows are keyed in
 * seconds, and the logging queries take milliseconds.
 */
public interface StepLogDao extends LoggingDataSource<StepLog> {
    void insertAll(Collection<StepLog> stepLogs);

    void deleteBetween(String wearableMacAddress, long startTimestamp, long endTimestamp);

    int countSteps(String wearableMacAddress, long startTimestamp, long endTimestamp);

    List<StepLog> getStepLogs(String wearableMacAddress, long startTimestamp, long endTimestamp);

    void insert(StepLog stepLog);

    void deleteAll();

    @Override
    default List<StepLog> getLoggingEntries(String macAddress, long startMs, long endMs) {
        // Integer division truncates: startMs 1999 and endMs 5999 become seconds 1 and 5, so each
        // bound is rounded down to a whole second.
        return getStepLogs(macAddress, startMs / 1000L, endMs / 1000L);
    }

    @Override
    default int getEntryCount(String macAddress, long startMs, long endMs) {
        return countSteps(macAddress, startMs / 1000L, endMs / 1000L);
    }

    @Override
    default void onLoggingResult(LegacyLoggingResult result, String macAddress, long startMs, long endMs) {
        // Fills the step list through getLoggingEntries, so it gets the same millisecond-to-second
        // conversion.
        result.setStepList(getLoggingEntries(macAddress, startMs, endMs));
    }
}
