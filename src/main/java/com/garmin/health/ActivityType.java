package com.garmin.health;

/**
 * The FIT file type (the file_id type field, and the sub-type a device gives each file it offers
 * for sync). Numbered by the public FIT profile's file enum where it names the type; the types it
 * does not name are chosen here from 200 up, so they only round-trip inside this library.
 */
public enum ActivityType {
    SETTINGS((short) 2),
    ACTIVITY((short) 4),
    WEIGHT((short) 9),
    GOALS((short) 11),
    MONITORING_B((short) 32),
    // Chosen here: not in the public profile.
    SLEEP_DATA((short) 200),
    HSA_DATA((short) 201),
    RAW_DATA((short) 202),
    BIOMETRIC_DATA((short) 203),
    GOLF_CLUB((short) 204),
    GOLF_SWING((short) 205),
    INVALID((short) 255);

    public final short value;

    ActivityType(short value) {
        this.value = value;
    }

    /** The unsigned FIT value. */
    public short getValue() {
        return value;
    }

    /** The value as the signed byte a sync intent or item carries. */
    public byte getCode() {
        return (byte) value;
    }

    /** The type whose signed byte code is the given one; INVALID when none has it. */
    public static ActivityType fromCode(short code) {
        for (ActivityType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return INVALID;
    }
}
