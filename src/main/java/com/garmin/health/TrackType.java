/*
 * Maps track-type constants to short codes. fromCode returns the constant with an equal code, or
 * INVALID when none matches; a null argument throws NullPointerException on unboxing.
 */
package com.garmin.health;

public enum TrackType {
    CUSTOM((short)0),
    STANDARD_400_METER((short)1),
    INVALID((short)255);

    protected short code;

    TrackType(short code) {
        this.code = code;
    }

    public static TrackType fromCode(Short code) {
        for (TrackType type : TrackType.values()) {
            if (code == type.code) return type;
        }
        return TrackType.INVALID;
    }

    public short getCode() {
        return this.code;
    }

    public static String nameOf(TrackType obj) {
        return obj.name();
    }

}
