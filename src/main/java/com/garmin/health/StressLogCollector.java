/*
 * Collects StressLog entries for one device from stress messages, adding them to a list that
 * getActivities returns directly. Each stress value in a message becomes one entry whose time
 * steps forward by the message interval.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.StressLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StressLogCollector implements DataCollector<StressLog>, MessageHandler {
    private List<StressLog> stressLogs;
    private final String macAddress;
    // Values after this marker are not collected
    private final byte terminator = Byte.decode("-#10");

    public StressLogCollector(String macAddress) {
        stressLogs = new ArrayList<>();
        this.macAddress = macAddress;
    }

    @Override
    public List<StressLog> getActivities() {
        return stressLogs;
    }

    @Override
    public void addMessage(StressMessage stressMessage) {
        DateTime2 timestamp = stressMessage.getTimestamp();
        int interval = stressMessage.getInterval();
        // Messages with no timestamp or an invalid interval add nothing.
        if (timestamp == null || interval == ProtocolConstants2.INVALID_INTERVAL.floatValue()) return;
        // Converts the device epoch timestamp to Unix seconds.
        long unixTime = GarminEpochTime.toUnixTime(timestamp.getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
        // Stops at the last value or at the first terminator byte, whichever comes first. For
        // example, with start time 1000, interval 60 and values a, b, terminator, c, entries are
        // added at 1000 and 1060 only.
        for (int x = 0; x < stressMessage.getStressLevelValueCount() && stressMessage.getStressLevelValue(x).byteValue() != terminator; x++) {
            StressLog stressLog = new StressLog(macAddress, unixTime, stressMessage.getStressLevelValue(x).byteValue());
            stressLogs.add(stressLog);
            unixTime += interval;
        }
    }
}
