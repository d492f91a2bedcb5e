/*
 * Maps monitoring kinds to short codes; fromCode scans the constants in order and returns the
 * first whose code equals the value, otherwise INVALID.
 */
package com.garmin.health;

public enum MonitoringType {
    ACTIVITY((short) 0),
    MOVE_IQ((short) 1),
    NAP((short) 2),
    RECOVERY((short) 3),
    SLEEP((short) 4),
    STRESS((short) 5),
    INVALID((short) 255);

    protected short code;

    private MonitoringType(short code) {
        this.code = code;
    }

    public static String nameOf(MonitoringType type) {
        return type.name();
    }

    public static MonitoringType fromCode(Short value) {
        MonitoringType[] types = values();
        int length = types.length;

        for(int index = 0; index < length; ++index) {
            MonitoringType type = types[index];
            // Unboxes value, so a null argument throws NullPointerException here.
            if (value == type.code) {
                return type;
            }
        }

        return INVALID;
    }

    public short getCode() {
        return this.code;
    }
}
