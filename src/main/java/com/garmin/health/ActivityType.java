/*
 * Numbers each FIT file type and converts it to and from the signed byte that sync intents and
 * items carry. getCode narrows the unsigned value to a byte, so values above 127 turn negative:
 * RAW_DATA (200) becomes -56 and INVALID (255) becomes -1.
 */
package com.garmin.health;

/**
 * The FIT file type (the file_id type field, and the sub-type a device gives each file it offers
 * for sync). Numbered by the public FIT profile's file enum where it names the type.
 */
public enum ActivityType {
    SETTINGS((short) 2),
    ACTIVITY((short) 4),
    WEIGHT((short) 9),
    GOALS((short) 11),
    MONITORING_B((short) 32),
    // The built-in upload settings (UploadEndpointConfig) name the file types 4, 9, 32, 44, 48 and
    // 49: the six that DeviceFileService stores. Which of 44, 48, 49 is which is chosen here, in
    // the order DeviceFileService names them.
    SLEEP_DATA((short) 44),
    BIOMETRIC_DATA((short) 48),
    HSA_DATA((short) 49),
    // Chosen here: named nowhere; from 200 up, so they only round-trip inside this library.
    RAW_DATA((short) 200),
    GOLF_CLUB((short) 201),
    GOLF_SWING((short) 202),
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
