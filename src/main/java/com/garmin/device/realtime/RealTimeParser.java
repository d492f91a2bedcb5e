/*
 * Dispatches the bytes of a notification by data type to the matching data class, whose
 * constructor decodes them. The decoded object is stored in a RealTimeResult tagged with that
 * type. The accelerometer class also receives the time of parsing from System.currentTimeMillis.
 */
package com.garmin.device.realtime;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Turns the bytes of one real-time characteristic notification into a {@link RealTimeResult}.
 * Each data class reads its own layout; a packet it refuses gives null.
 */
public final class RealTimeParser {
    /** The accelerometer's last 13-bit counter and running millisecond time, shared by packets. */
    static final AtomicLong sAccelOffset = new AtomicLong();
    /**
     * Seeded with 0L so a read before any packet gives 0 rather than null.
     */
    static final AtomicReference<Long> sAccelTimestamp = new AtomicReference<>(0L);

    private RealTimeParser() {}

    public static RealTimeResult processRealTimeData(RealTimeDataType dataType, byte[] data) {
        RealTimeResult result = new RealTimeResult(dataType);
        try {
            switch (dataType) {
                case STEPS: result.setSteps(new RealTimeSteps(data)); break;
                case HEART_RATE_VARIABILITY: result.setHeartRateVariability(new RealTimeHeartRateVariability(data)); break;
                case CALORIES: result.setCalories(new RealTimeCalories(data)); break;
                case ASCENT: result.setMeters(new RealTimeAscent(data)); break;
                case INTENSITY_MINUTES: result.setIntensityMinutes(new RealTimeIntensityMinutes(data)); break;
                case HEART_RATE: result.setHeartRate(new RealTimeHeartRate(data)); break;
                case STRESS: result.setStress(new RealTimeStress(data)); break;
                case ACCELEROMETER: result.setAccelerometer(new RealTimeAccelerometer(data, System.currentTimeMillis())); break;
                case SPO2: result.setSpo2(new RealTimeSpo2(data)); break;
                case RESPIRATION: result.setRespiration(new RealTimeRespiration(data)); break;
                case BODY_BATTERY: result.setBodyBattery(new RealTimeBodyBattery(data)); break;
                // A data type without a case here gives null, just as a refused packet does.
                default: return null;
            }
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            return null;
        }
        return result;
    }
}
