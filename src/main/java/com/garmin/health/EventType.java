/*
 * Maps each wearable event kind to a short code and back, using INVALID as the catch-all for
 * unknown codes.
 */
package com.garmin.health;

public enum  EventType {
    NONE((short)0),

    RECOVERY_SHORT((short)1),

    RECOVERY_BODY_BATTERY_INCREASE((short)2),

    RECOVERY_BODY_BATTERY_NOT_INCREASE((short)3),

    RECOVERY_LONG_BODY_BATTERY_INCREASE((short)4),

    RECOVERY_LONG_BODY_BATTERY_NOT_INCREASE((short)5),

    RECOVERY_EVENING((short)6),

    STRESS_WARNING((short)7),

    STRESS_LONG_CONTINUES_WARNING((short)8),

    STRESS_EVENING_WARNING((short)9),

    STRESS_LONG_EVENING_CONTINUES_WARNING((short)10),

    STRESS((short)11),

    STRESS_LONG((short)12),

    STRESS_EVENING((short)13),

    STRESS_LONG_EVENING((short)14),

    NAP_RECOVERING_BODY_BATTERY_INCREASE((short)15),

    NAP_RECOVERING_BODY_BATTERY_MAINTAIN((short)16),

    NAP_RECOVERING_BODY_BATTERY_DECREASE((short)17),

    NAP_NOT_RECOVERING_BODY_BATTERY_INCREASE((short)18),

    NAP_NOT_RECOVERING_BODY_BATTERY_MAINTAIN((short)19),

    NAP_NOT_RECOVERING_BODY_BATTERY_DECREASE((short)20),

    EXERCISE_TRAINING_EFFECT_5((short)21),

    EXERCISE_TRAINING_EFFECT_5_LATE((short)22),

    EXERCISE_TRAINING_EFFECT_5_GOOD_TIMING((short)23),

    EXERCISE_TRAINING_EFFECT_4((short)24),

    EXERCISE_TRAINING_EFFECT_4_LATE((short)25),

    EXERCISE_TRAINING_EFFECT_4_GOOD_TIMING((short)26),

    EXERCISE_TRAINING_EFFECT_3((short)27),

    EXERCISE_TRAINING_EFFECT_2((short)28),

    EXERCISE_TRAINING_EFFECT_BELOW_2((short)29),

    /**
     * Used when we encounter a number not defined in the enum.
     */
    INVALID((short)255);

    /**
     * Codes are distinct across constants, so fromCode finds at most one match.
     */
    protected short code;

    EventType(short code) {
        this.code = code;
    }

    /**
     * Converts the given code to the matching event type, or {@link #INVALID} if none matches.
     */
    public static EventType fromCode(final Short code) {
        // Scans the constants in declaration order; for example, 12 returns STRESS_LONG and 30
        // matches nothing, so it returns INVALID. The Short is unboxed, so null throws
        // NullPointerException, and 255 reaches INVALID by matching its code.
        for (EventType eventType: values()) {
            if (code.shortValue() == eventType.code) {
                return eventType;
            }
        }
        return INVALID;
    }

    /**
     * Returns the declared constant name, and a null value throws NullPointerException.
     */
    public static String getName(EventType value) {
        return value.name();
    }

    public short getCode() {
        return this.code;
    }
}
