/*
 * Builds a list of motion intensity intervals from a stream of monitoring results, each built from
 * a result together with the previous timestamp. Monitoring info packets reset that reference, and
 * so does every result that has a full timestamp. Results that carry only a 16-bit timestamp are
 * expanded against the reference.
 */
package com.garmin.health;

import com.garmin.health.sync.MotionIntensity;

import java.util.ArrayList;
import java.util.List;

public final class MotionIntensityCollector implements DataProvider<MotionIntensity>, DataCallback3, PacketListener {

    private final List<MotionIntensity> intensities = new ArrayList<>();
    /**
     * Zero means there is no reference yet, so results that arrive before the first timestamp only
     * set the reference.
     */
    private long lastTimestamp = 0;

    private boolean isIncomplete(ServiceResult monitoringMesg) {
        return monitoringMesg.getIntensity() == null;
    }

    @Override
    public void onResult(ServiceResult monitoringMesg) {
        final LegacyActivityType mode = monitoringMesg.getActivityType();
        if (lastTimestamp != 0 && !isIncomplete(monitoringMesg) && mode != null && mode != LegacyActivityType.ALL) {
            if (monitoringMesg.getTimestamp() == null) {
                final long lower16Bits = monitoringMesg.getTimestamp16() & 0xFFFFL;
                // When the low 16 bits fall below the reference's, the counter has wrapped.
                final long high16Bits = (lastTimestamp & (~0xFFFFL)) + (lower16Bits < (lastTimestamp & 0xFFFFL) ? 0x10000L : 0L);
                // Example: reference 0x0001FFF0 with timestamp16 0x0010 gives 0x00020000 | 0x0010
                // = 0x00020010.
                monitoringMesg.setTimestamp(new DateTime2(high16Bits | lower16Bits));
            }

            final MotionIntensity intensity = new MotionIntensity(monitoringMesg, lastTimestamp);
            // Intervals whose end is not after their begin are dropped.
            if (intensity.getTimestamp().getEndTimestampSeconds() > intensity.getTimestamp().getBeginTimestampSeconds()) {
                intensities.add(new MotionIntensity(monitoringMesg, lastTimestamp));
            }
            lastTimestamp = monitoringMesg.getTimestamp().getSeconds();
        } else {
            lastTimestamp = monitoringMesg.getTimestamp() == null ? lastTimestamp : monitoringMesg.getTimestamp().getSeconds();
        }
    }

    @Override
    public List<MotionIntensity> getActivities() {
        // Returns the live list, not a copy.
        return intensities;
    }

    @Override
    public void onPacket(PacketEvent monitoringInfoMesg) {
        lastTimestamp = monitoringInfoMesg.getTimestamp().getSeconds();
    }

}
