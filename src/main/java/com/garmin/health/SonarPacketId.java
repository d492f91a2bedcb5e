/*
 * The lookup scans values() linearly; because INVALID is the only constant, 255 and every other
 * input give INVALID.
 */
package com.garmin.health;

/**
 * Values of the sonar_packet_id field of {@link SonarMessageMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum SonarPacketId {
    /** An invalid SonarPacketId indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    SonarPacketId(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static SonarPacketId fromValue(Short value) {
        for (SonarPacketId type : values()) {
            // The null check comes first, so a null Short is never unboxed in the comparison.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
