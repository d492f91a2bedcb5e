/*
 * Storage contract for stress logs that fits them to the generic logging data source. The default
 * methods scale both range bounds down by 1000 before querying or counting, and onLoggingResult
 * fills the result's stress list with that same query.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.StressLog;

import java.util.Collection;
import java.util.List;

public interface StressLogStore extends LoggingDataSource<StressLog> {
	void clearStressLogs();
	void addStressLog(final StressLog stressLog);
	void addStressLogs(final Collection<StressLog> stressLogs);
	void deleteStressLogs(final String deviceMAC, final long start, final long end);
	List<StressLog> queryStressLogs(final String deviceMAC, final long rangeStart, final long rangeEnd);
	int countStressLogs(final String deviceMAC, final long rangeStart, final long rangeEnd);

	@Override
	default List<StressLog> getLoggingEntries(String devMac, long rangeStart, long rangeEnd) {
		// Integer division drops the remainder, e.g. 1500000 and 1600999 become 1500 and 1600.
		rangeStart /= 1000L;
		rangeEnd /= 1000L;
		return queryStressLogs(devMac, rangeStart, rangeEnd);
	}

	@Override
	default int getEntryCount(String devMac, long rangeStart, long rangeEnd) {
		rangeStart /= 1000L;
		rangeEnd /= 1000L;
		return countStressLogs(devMac, rangeStart, rangeEnd);
	}

	@Override
	default void onLoggingResult(LegacyLoggingResult result, String deviceMAC, long rangeStart, long rangeEnd) {
		result.setStressList(getLoggingEntries(deviceMAC, rangeStart, rangeEnd));
	}
}
