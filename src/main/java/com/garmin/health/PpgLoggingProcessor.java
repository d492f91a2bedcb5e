/*
 * A sync task for the licensed PPG logging feature. createListener gives a collector that turns
 * each raw PPG message into one RawPpgLog for the device's MAC address, and applySyncData puts the
 * task's logs into the logging result.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawPpgLog;
import com.garmin.health.licensing.LicenseProto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The logged raw PPG samples of a logging file, gated on the PPG logging feature.
 */
class PpgLoggingProcessor extends ListSyncTask<RawPpgLog, PpgLoggingProcessor.PpgLogCollector> {
    private final String macAddress;

    PpgLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_PPG, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected PpgLogCollector createListener() {
        return new PpgLogCollector(macAddress);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setRawPpgList(getLogs());
    }

    /**
     * One log per raw PPG message: its three channels at the message's time (Unix milliseconds)
     * with its sampling interval.
     */
    static final class PpgLogCollector implements DataCollector<RawPpgLog>, HsaPpgListener {
        private final List<RawPpgLog> logs = new ArrayList<>();
        private final String macAddress;

        PpgLogCollector(String macAddress) {
            this.macAddress = macAddress;
        }

        @Override
        public List<RawPpgLog> getActivities() {
            // Returns the live list, not a copy.
            return logs;
        }

        @Override
        public void onMesg(HsaPpgMesg mesg) {
            DateTime2 timestamp = mesg.getTimestamp();
            Integer interval = mesg.getSamplingInterval();
            // Messages with no timestamp or no sampling interval are dropped, since a log needs
            // both.
            if (timestamp == null || interval == null) {
                return;
            }
            Integer millis = mesg.getTimestampMs();
            // Converts the Garmin-epoch seconds to Unix milliseconds and adds the sub-second part:
            // a millisecond field of 250 adds 250, and a missing one adds 0.
            long time = GarminEpochTime.toUnixTime(timestamp.getValue(), TimeUnit.SECONDS, TimeUnit.MILLISECONDS)
                    + (millis == null ? 0 : millis);
            Long[][] readings = new Long[3][];
            for (int channel = 0; channel < readings.length; channel++) {
                Long[] samples = mesg.getChannel(channel);
                // A missing channel becomes an empty array, so every log has exactly three channel
                // arrays.
                readings[channel] = samples == null ? new Long[0] : samples;
            }
            logs.add(new RawPpgLog(macAddress, time, interval, readings));
        }
    }
}
