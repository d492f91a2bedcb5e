/*
 * Defines the UUIDs of the real-time service and its characteristics, and joins each
 * characteristic to its RealTimeDataType in both directions. Every UUID comes from the uuid
 * helper, which places a 16-bit number into one fixed template. The forward map is a Guava
 * ImmutableBiMap, and its inverse leads from a notifying characteristic back to its type.
 */
package com.garmin.device.realtime.util;

import com.garmin.device.realtime.RealTimeDataType;
import com.google.common.collect.ImmutableBiMap;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in values: the code names the real-time service and its characteristics but holds no
 * UUIDs for them, and the device side is not rebuilt. These are chosen, each distinct, in the
 * 6A4E…-667B-11E3-949A-0800200C9A66 family of ServiceUuids; a real device may assign others.
 * The two maps join each characteristic to its data type.
 */
public final class RealTimeUuidDefinition {
    private static UUID uuid(int shortValue) {
        // %04X writes the number as four upper-case hex digits, so 0x2F01 yields
        // 6A4E2F01-667B-11E3-949A-0800200C9A66.
        return UUID.fromString(String.format("6A4E%04X-667B-11E3-949A-0800200C9A66", shortValue));
    }

    /**
     * These fields must stay above the maps. Static fields initialize in text order, and
     * ImmutableBiMap throws on a UUID that is still null.
     */
    public static final UUID REAL_TIME_SERVICE_UUID = uuid(0x2F00);
    public static final UUID REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID = uuid(0x2F01);
    public static final UUID REAL_TIME_STEPS_CHARACTERISTIC_UUID = uuid(0x2F02);
    public static final UUID REAL_TIME_CALORIES_CHARACTERISTIC_UUID = uuid(0x2F03);
    public static final UUID REAL_TIME_FLOORS_CLIMBED_CHARACTERISTIC_UUID = uuid(0x2F04);
    public static final UUID REAL_TIME_INTENSITY_MINUTES_CHARACTERISTIC_UUID = uuid(0x2F05);
    public static final UUID REAL_TIME_HEART_RATE_VARIABILITY_UUID = uuid(0x2F06);
    public static final UUID REAL_TIME_STRESS_UUID = uuid(0x2F07);
    public static final UUID REAL_TIME_ACCELEROMETER_UUID = uuid(0x2F08);
    public static final UUID REAL_TIME_SPO2_UUID = uuid(0x2F09);
    public static final UUID REAL_TIME_RESPIRATION_UUID = uuid(0x2F0A);
    public static final UUID REAL_TIME_BODY_BATTERY_UUID = uuid(0x2F0B);

    /**
     * build throws IllegalArgumentException when two types share a UUID or a type appears twice,
     * so each characteristic needs its own number.
     */
    public static final ImmutableBiMap<RealTimeDataType, UUID> REAL_TIME_DATA_TYPE_TO_UUID =
            ImmutableBiMap.<RealTimeDataType, UUID>builder()
                    .put(RealTimeDataType.HEART_RATE, REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID)
                    .put(RealTimeDataType.STEPS, REAL_TIME_STEPS_CHARACTERISTIC_UUID)
                    .put(RealTimeDataType.CALORIES, REAL_TIME_CALORIES_CHARACTERISTIC_UUID)
                    .put(RealTimeDataType.ASCENT, REAL_TIME_FLOORS_CLIMBED_CHARACTERISTIC_UUID)
                    .put(RealTimeDataType.INTENSITY_MINUTES, REAL_TIME_INTENSITY_MINUTES_CHARACTERISTIC_UUID)
                    .put(RealTimeDataType.HEART_RATE_VARIABILITY, REAL_TIME_HEART_RATE_VARIABILITY_UUID)
                    .put(RealTimeDataType.STRESS, REAL_TIME_STRESS_UUID)
                    .put(RealTimeDataType.ACCELEROMETER, REAL_TIME_ACCELEROMETER_UUID)
                    .put(RealTimeDataType.SPO2, REAL_TIME_SPO2_UUID)
                    .put(RealTimeDataType.RESPIRATION, REAL_TIME_RESPIRATION_UUID)
                    .put(RealTimeDataType.BODY_BATTERY, REAL_TIME_BODY_BATTERY_UUID)
                    .build();

    /**
     * inverse is a view of the same bimap, so both directions always agree. A UUID outside the
     * map, such as the service UUID, looks up as null.
     */
    public static final Map<UUID, RealTimeDataType> REAL_TIME_UUID_TO_DATA_TYPE =
            REAL_TIME_DATA_TYPE_TO_UUID.inverse();

    private RealTimeUuidDefinition() {}
}
