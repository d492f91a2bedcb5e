/*
 * Turns raw field numbers into constants through fromValue, which scans values() and falls back to
 * INVALID without throwing; each constant's number stays readable in value.
 */
package com.garmin.health;

/**
 * Values of the body_battery_event_feedback field of {@link TrueUpReconstructionMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum BodyBatteryEventFeedback {
    /** An invalid BodyBatteryEventFeedback indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    BodyBatteryEventFeedback(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static BodyBatteryEventFeedback fromValue(Short value) {
        for (BodyBatteryEventFeedback type : values()) {
            // Testing null first keeps the unboxing in the comparison from throwing on a null
            // input.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
