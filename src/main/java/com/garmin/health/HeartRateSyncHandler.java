/*
 * Fills the missing heart rate of wellness epochs from the hr messages of a sync. startProcessing
 * registers a fresh collector with the broadcaster, finishProcessing appends its samples to the
 * handler's list, and applySyncData averages the samples that fall within each epoch lacking its
 * own heart rate. The calls must come in that order: before finishProcessing the list is empty and
 * applySyncData does nothing. The list is never cleared, so samples from every processing round
 * add up.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.WellnessData;
import com.garmin.health.sync.WellnessEpoch;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Heart rate from the FIT "hr" messages of a sync's files (HEART_RATE licence): each wellness epoch
 * that has no heart rate of its own gets the average of the beats per minute measured within it.
 * It runs after the wellness processor has built the epochs.
 */
public final class HeartRateSyncHandler implements SyncProcessor {

    /** The filtered beats per minute of each hr message, with the message's Unix time. */
    static final class HeartRateCollector implements StatusListener {
        /**
         * Each entry is {Unix seconds, bpm}, and all bpms of one message share its timestamp.
         */
        final List<long[]> samples = new ArrayList<>();

        @Override
        public void onStatus(HrMessage status) {
            if (status.getTimestamp() == null || status.getFilteredBpms() == null) {
                return;
            }
            long unixSeconds = GarminEpochTime.toUnixTime(status.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS);
            for (Short bpm : status.getFilteredBpms()) {
                // Null and non-positive bpms are dropped so they cannot pull an average down.
                if (bpm != null && bpm > 0) {
                    samples.add(new long[]{unixSeconds, bpm});
                }
            }
        }
    }

    private final List<long[]> samples = new ArrayList<>();
    /**
     * Null until startProcessing; finishProcessing checks for it, so calling it first adds
     * nothing.
     */
    private HeartRateCollector collector;

    HeartRateSyncHandler(LicenseResults licenses) {
        // Added only when the HEART_RATE feature is licensed.
    }

    @Override
    public void startProcessing(MesgBroadcaster broadcaster) {
        collector = new HeartRateCollector();
        broadcaster.addListener(collector);
    }

    @Override
    public void finishProcessing() {
        if (collector != null) {
            samples.addAll(collector.samples);
        }
    }

    @Override
    public void applySyncData(SyncData result) {
        if (samples.isEmpty() || result.getWellnessEpochs() == null) {
            return;
        }
        for (WellnessEpoch epoch : result.getWellnessEpochs()) {
            WellnessData data = epoch.getWellnessData();
            // An epoch that already carries a heart rate keeps it.
            if (data.getHeartRate() > 0) {
                continue;
            }
            long begin = data.getTimestamp().getBeginTimestampSeconds();
            long end = data.getTimestamp().getEndTimestampSeconds();
            long sum = 0;
            int count = 0;
            // Every epoch scans all samples, so the work grows with epochs times samples.
            for (long[] sample : samples) {
                // Begin is inclusive and end exclusive, so a sample on a shared boundary counts
                // only in the later epoch.
                if (sample[0] >= begin && sample[0] < end) {
                    sum += sample[1];
                    count++;
                }
            }
            if (count > 0) {
                // Samples 70, 71, 72 and 72 sum to 285, and 285 / 4 = 71.25 is stored as 71; an
                // epoch with no sample in range keeps its value.
                data.setHeartRate(Math.round((float) sum / count));
            }
        }
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
    }

    @Override
    public void setFileId(long fileId) {
    }
}
