/*
 * Collects gyroscope readings for one device. Each onValue call converts a timestamped message
 * into one entry tagged with the address given at construction and the message's sample rate.
 * Entries are appended in arrival order for getActivities to return.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.RawGyroscopeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Turns each gyroscope message into a RawGyroscopeLog kept in memory. getActivities hands out the live
 * list, not a copy.
 */
public class RawGyroscopeLogCollector implements DataProvider<RawGyroscopeLog>, ValueListener {

    private final List<RawGyroscopeLog> logs;
    private final String macAddress;
    private final double scale = 32768;

    public RawGyroscopeLogCollector(final String macAddress) {
        this.logs = new ArrayList<>();
        this.macAddress = macAddress;
    }

    @Override
    public List<RawGyroscopeLog> getActivities() {
        return logs;
    }

    @Override
    public void onValue(Message2 message) {
        DateTime2 timestamp = message.getTimestamp();
        Integer sampleRate = message.getSampleRate();

        // Messages without a timestamp are dropped with no entry and no error.
        if (timestamp != null) {
            // read but not used
            if (message.getTimestampMs() != null) {
                message.getTimestampMs().longValue();
            }
            // The timestamp is in whole seconds on the Garmin epoch; GarminEpochTime converts it
            // to Unix milliseconds, and no millisecond part from the message is added.
            Long TimestampMS = timestamp.getTimestamp();
            long convertedSecondsToMilli = GarminEpochTime.toUnixTime(TimestampMS,
                TimeUnit.SECONDS, TimeUnit.MILLISECONDS);

            // Each axis is rounded to two decimals: 1.23456 becomes Math.round(123.456) / 100 =
            // 1.23. Each axis array is sized by its own count, so the three rows can differ in
            // length.
            Float[] x = new Float[message.getNumGyroX()];
            for (int index = 0; index < message.getNumGyroX(); ++index) {
                x[index] = Math.round(message.getGyroX(index) * 100f) / 100f;
            }
            Float[] y = new Float[message.getNumGyroY()];
            for (int index = 0; index < message.getNumGyroY(); ++index) {
                y[index] = Math.round(message.getGyroY(index) * 100f) / 100f;
            }
            Float[] z = new Float[message.getNumGyroZ()];
            for (int index = 0; index < message.getNumGyroZ(); ++index) {
                z[index] = Math.round(message.getGyroZ(index) * 100f) / 100f;
            }

            // Rows are ordered x, y, z.
            Float[][] gyroscopeData = new Float[][]{x, y, z};

            RawGyroscopeLog rawGyroscopeLog = new RawGyroscopeLog(this.macAddress,
                convertedSecondsToMilli, sampleRate, gyroscopeData);
            logs.add(rawGyroscopeLog);
        }
    }
}
