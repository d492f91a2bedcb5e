/*
 * Turns pulse-ox messages into per-sample logs for one device. Each message gives a start time, a
 * sample interval and a run of readings. Each reading becomes one log entry, with its time
 * advanced by the interval after each sample, until a sentinel reading is reached.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.PulseOxLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PulseOxLogCollector implements DataProvider<PulseOxLog>, PulseOxMesgListener {

    private List<PulseOxLog> logs;
    private final String macAddress;
    private final int invalidValue;

    public PulseOxLogCollector(String mMacAddress) {
        // Sentinel value that ends a message's run of samples.
        invalidValue = Integer.decode("0xF0");
        this.logs = new ArrayList<>();
        this.macAddress = mMacAddress;
    }

    @Override
    public List<PulseOxLog> getActivities() {
        // Returns the live list, so logs added by later messages show up in a list the caller
        // already holds.
        return logs;
    }

    @Override
    public void onMesg(PulseOxMesg mesg) {
        DateTime2 timestamp = mesg.getTimestamp();
        int interval = mesg.getSampleInterval();

        // A message with no timestamp or an invalid sample interval adds no logs at all.
        if (timestamp == null || interval == FitConstants.INVALID_FLOAT.floatValue()) {
            return;
        }

        // Converts device-epoch seconds to Unix seconds for the first sample.
        long logTimestamp =
            GarminEpochTime.toUnixTime(timestamp.getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS);
        for (int i = 0; i < mesg.getCount(); i++) {
            // Stops at the first sentinel, dropping any readings after it in the same message.
            if (mesg.getPulseOxAt(i).shortValue() == invalidValue) {
                break;
            }
            PulseOxLog log = new PulseOxLog(macAddress, logTimestamp, mesg.getPulseOxAt(i).shortValue());
            logs.add(log);
            // For example, a start time T, an interval of 4 and readings 97, 96, then the sentinel
            // give logs at T and T+4.
            logTimestamp += interval;
        }
    }

}
