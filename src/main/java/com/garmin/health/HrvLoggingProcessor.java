/*
 * Turns the beat-to-beat interval messages of a logging file into heart-rate-variability logs
 * tagged with one device's MAC address. The base ListSyncTask is built with the
 * LOGGING_HEART_RATE_VARIABILITY feature and the licence results and gets its listener from
 * createListener. The collector receives each message through onEvent and appends to its own list.
 * applySyncData stores whatever getLogs yields as the result's HRV list.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.HeartRateVariabilityLog;
import com.garmin.health.licensing.LicenseProto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The logged beat-to-beat intervals of a logging file, gated on the heart-rate-variability logging
 * feature.
 */
class HrvLoggingProcessor extends ListSyncTask<HeartRateVariabilityLog, HrvLoggingProcessor.BbiLogCollector> {
    private final String macAddress;

    HrvLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_HEART_RATE_VARIABILITY, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected BbiLogCollector createListener() {
        return new BbiLogCollector(macAddress);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setHrvList(getLogs());
    }

    /**
     * One log per interval of a raw_bbi message: the first at the message's time (timestamp plus
     * its milliseconds, in Unix milliseconds), each next one an interval later.
     */
    static final class BbiLogCollector implements DataCollector<HeartRateVariabilityLog>, Listener {
        private final List<HeartRateVariabilityLog> logs = new ArrayList<>();
        private final String macAddress;

        BbiLogCollector(String macAddress) {
            this.macAddress = macAddress;
        }

        @Override
        public List<HeartRateVariabilityLog> getActivities() {
            return logs;
        }

        @Override
        public void onEvent(RawBbiMessage message) {
            DateTime2 timestamp = message.getTimestamp();
            Float[] intervals = message.getTimeArray();
            // A message without a timestamp or an interval array is dropped whole.
            if (timestamp == null || intervals == null) {
                return;
            }
            Float millis = message.getTimestampMs();
            // The seconds are converted to Unix milliseconds and the message's rounded sub-second
            // part is added, so a missing part adds nothing.
            long time = GarminEpochTime.toUnixTime(timestamp.getValue(), TimeUnit.SECONDS, TimeUnit.MILLISECONDS)
                    + (millis == null ? 0 : Math.round(millis));
            for (Float interval : intervals) {
                // A null interval ends the message, and intervals after it are not logged.
                if (interval == null) {
                    break;
                }
                // The rounded interval is both logged and added to the time, so logged times
                // always equal the start plus the sum of the logged values.
                int bbi = Math.round(interval);
                logs.add(new HeartRateVariabilityLog(macAddress, time, bbi));
                // From time T, intervals 812.4 and 790.6 give logs (T, 812) and (T+812, 791).
                time += bbi;
            }
        }
    }
}
