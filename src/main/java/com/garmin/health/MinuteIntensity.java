/*
 * Holds one Gson-serialized intensity entry: an activity code, an intensity level, a steps flag
 * that the constructors always set to true, and a length in minutes. It can be built from a synced
 * MotionIntensity, which takes its length from the timestamp span, or from explicit values.
 */
package com.garmin.health;

import com.garmin.health.sync.ActivityType;
import com.garmin.health.sync.MotionIntensity;
import com.garmin.health.sync.Timestamp;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public final class MinuteIntensity {
    @SerializedName("activityType")
    private int activityType;

    @SerializedName("intensity")
    private float intensity;

    @SerializedName("hasSteps")
    private boolean hasSteps;

    /**
     * One minute unless a constructor sets another value.
     */
    @SerializedName("minutes")
    private long minutes = 1;

    public MinuteIntensity(MotionIntensity motionIntensity) {
        activityType = mapActivityType(motionIntensity.getActivityType());
        intensity = motionIntensity.getIntensityLevel();
        hasSteps = true;
        minutes = durationMinutes(motionIntensity.getTimestamp());
    }

    /**
     * Every other type uses its enum ordinal as the code, so reordering ActivityType changes the
     * codes produced.
     */
    private int mapActivityType(ActivityType activityType) {
        switch (activityType) {
            case WALKING:
            case RUNNING:
                // walking and running share one activity code
                return 7;
            default:
                return activityType.ordinal();
        }
    }

    @Override
    public String toString() {
        return "MinuteIntensity{" +
            "mActivityType=" + activityType +
            ", mIntensity=" + intensity +
            ", mHasSteps=" + hasSteps +
            ", mMinutes=" + minutes +
            '}';
    }

    private long durationMinutes(Timestamp timestamp) {
        long durationSeconds = timestamp.getEndTimestampSeconds() -
            timestamp.getBeginTimestampSeconds();

        // A zero-length span counts as one minute. Otherwise the seconds are truncated to whole
        // minutes: 90 s gives 1, and 30 s gives 0.
        return durationSeconds == 0 ?
            1 :
            TimeUnit.SECONDS.toMinutes(durationSeconds);
    }

    /**
     * The given minutes are stored as passed, with no zero-length adjustment.
     */
    public MinuteIntensity(ActivityType activityType, float intensityLevel, int minutes) {
        this.activityType = mapActivityType(activityType);
        this.intensity = intensityLevel;
        this.hasSteps = true;
        this.minutes = minutes;
    }
}
