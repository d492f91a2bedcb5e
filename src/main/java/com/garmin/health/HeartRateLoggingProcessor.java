/*
 * Turns the heart-rate messages of a logging file into heart-rate logs tagged with one device's
 * MAC address. The base ListSyncTask is built with the LOGGING_HEART_RATE feature and the licence
 * results and gets its listener from createListener. The nested collector receives each message
 * through onMesg and appends to its own list, which getActivities returns as is. applySyncData
 * then stores whatever getLogs yields as the result's heart-rate list.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.HeartRateLog;
import com.garmin.health.licensing.LicenseProto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The logged heart rates of a logging file, gated on the heart-rate logging feature.
 */
class HeartRateLoggingProcessor extends ListSyncTask<HeartRateLog, HeartRateLoggingProcessor.HeartRateLogCollector> {
    private final String macAddress;

    HeartRateLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_HEART_RATE, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected HeartRateLogCollector createListener() {
        // Each collector starts with an empty list, so logs of one collector never mix with
        // another's.
        return new HeartRateLogCollector(macAddress);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setHeartRateList(getLogs());
    }

    /**
     * One log per heart rate of a message, spaced by its processing interval from its timestamp
     * (Unix seconds) on, each with the message's sensor status; the first blank (0) ends the
     * message, as the other logged series end at their blank value.
     */
    static final class HeartRateLogCollector implements DataCollector<HeartRateLog>, HsaHeartRateListener {
        private static final int BLANK = 0;
        private final List<HeartRateLog> logs = new ArrayList<>();
        private final String macAddress;

        HeartRateLogCollector(String macAddress) {
            this.macAddress = macAddress;
        }

        @Override
        public List<HeartRateLog> getActivities() {
            return logs;
        }

        @Override
        public void onMesg(HsaHeartRateMesg mesg) {
            DateTime2 timestamp = mesg.getTimestamp();
            Integer interval = mesg.getProcessingInterval();
            // Without a start time or a spacing no entry can be placed in time, so the whole
            // message is dropped.
            if (timestamp == null || interval == null) {
                return;
            }
            Short status = mesg.getStatus();
            // Garmin-epoch seconds become Unix seconds, the unit that HeartRateLog receives.
            long time = GarminEpochTime.toUnixTime(timestamp.getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
            for (int i = 0; i < mesg.getNumHeartRate(); i++) {
                Short heartRate = mesg.getHeartRate(i);
                // A null entry stops the loop just as BLANK does, so entries after it are dropped,
                // not skipped.
                if (heartRate == null || heartRate == BLANK) {
                    break;
                }
                // A missing status is stored as 0, and every log of the message shares the same
                // status.
                logs.add(new HeartRateLog(macAddress, time, heartRate, status == null ? 0 : status));
                // With start T and interval 60, rates [70, 72, 0, 75] give logs at T (70) and T+60
                // (72); the 0 stops the loop before 75.
                time += interval;
            }
        }
    }
}
