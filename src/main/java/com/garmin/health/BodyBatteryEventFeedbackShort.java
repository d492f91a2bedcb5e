/*
 * Decodes a raw number into a constant by scanning values() in fromValue; anything that matches
 * nothing, null included, comes back as INVALID, and value gives each constant's number.
 */
package com.garmin.health;

/**
 * Values of the body_battery_event_feedback_short field of {@link TrueUpReconstructionMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum BodyBatteryEventFeedbackShort {
    /** An invalid BodyBatteryEventFeedbackShort indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    BodyBatteryEventFeedbackShort(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static BodyBatteryEventFeedbackShort fromValue(Short value) {
        for (BodyBatteryEventFeedbackShort type : values()) {
            // The null test must come first, because comparing a null Short with a short unboxes
            // it and would throw.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
