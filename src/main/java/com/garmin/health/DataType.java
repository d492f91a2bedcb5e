/*
 * Enumerates data types with short codes; fromCode scans values() linearly and returns INVALID
 * (code 255) when no constant matches.
 */
package com.garmin.health;

public enum DataType {
    POWER((short) 0),
    HEART_RATE((short) 1),
    INVALID((short) 255);

    protected short code;

    DataType(short code) {
        this.code = code;
    }

    public static DataType fromCode(Short code) {
        for (DataType e : values()) {
            // Unboxes the Short, so a null code throws NullPointerException.
            if (code == e.code) {
                return e;
            }
        }
        return INVALID;
    }

    public static String nameOf(DataType e) {
        return e.name();
    }

    public short getCode() {
        return this.code;
    }
}
