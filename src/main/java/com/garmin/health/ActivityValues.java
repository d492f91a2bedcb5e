/*
 * Copies one packet's sport type and its per-activity-type maximum and average readings into two
 * maps, so callers can look up values by activity type. The constructor reads the packet once. The
 * getters never touch the packet again and return 0 for a null or unknown type.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ActivityValues {
    /**
     * Stays 0 when the packet's sport type is null or equals ProtocolConstants.INVALID_SPORT.
     */
    private int sportIndex;
    private final Map<LegacyActivityType, Float> averageValues;
    private final Map<LegacyActivityType, Float> maxValues;

    public ActivityValues(PacketEvent mesg) {
        Integer sportType = mesg.getSportType();
        if ((sportType != null) && !sportType.equals(ProtocolConstants.INVALID_SPORT)) {
            this.sportIndex = sportType.intValue();
        }

        int size = mesg.getActivityTypeCount();

        this.averageValues = new HashMap<>(size);
        this.maxValues = new HashMap<>(size);
        // If an activity type appears at several indexes, only the values from its last index are
        // kept in both maps.
        for (int i = 0; i < size; i++) {
            LegacyActivityType activityType = mesg.getActivityType(i);
            this.maxValues.put(activityType, mesg.getMaxValue(i).floatValue());
            this.averageValues.put(activityType, mesg.getAverageValue(i).floatValue());
        }
    }

    public int getSportIndex() {
        return this.sportIndex;
    }

    public float getMaxValue(LegacyActivityType nrActivityType) {
        if (nrActivityType == null) {
            return 0.0F;
        }
        Float f = this.maxValues.get(nrActivityType);
        return f != null ? f.floatValue() : 0.0F;
    }

    public float getAverageValue(LegacyActivityType nrActivityType) {
        if (nrActivityType == null) {
            return 0.0F;
        }
        Float f = this.averageValues.get(nrActivityType);
        return f != null ? f.floatValue() : 0.0F;
    }
}
