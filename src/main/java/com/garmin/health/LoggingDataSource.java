package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;

import java.util.Collections;
import java.util.List;

/**
 * Source of logged entries for a device. Every method has a default, so an implementation
 * overrides only what it needs.
 */
public interface LoggingDataSource<T extends Marker> {

    /**
     * Entries for the device in the given time range; none by default.
     */
    default List<T> getLoggingEntries(String macAddress, long startMs, long endMs) {
        return Collections.emptyList();
    }

    /**
     * By default the result is ignored.
     */
    default void onLoggingResult(LegacyLoggingResult result, String macAddress, long startMs, long endMs) {
        //default empty implementation
    }

    /**
     * Number of entries for the device in the given time range; zero by default.
     */
    default int getEntryCount(String macAddress, long startMs, long endMs) {
        return 0;
    }
}
