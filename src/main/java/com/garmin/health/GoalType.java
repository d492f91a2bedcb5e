/*
 * Maps goal types to their stored short codes and back. fromValue scans every constant, so a code
 * with no match returns INVALID instead of throwing. For example, 4 gives STEPS while 2, which no
 * constant uses, gives INVALID.
 */
package com.garmin.health;

/**
 * Goal Type choices.
 */
public enum GoalType {

    TIME((short)0), // Time based
    DISTANCE((short)1), // Distance based
    STEPS((short)4),
    ASCENT((short)5),
    ACTIVE_MINUTES((short)6),
    INVALID((short)255);

    protected short value;

    private GoalType(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    public static GoalType fromValue(Short value) {
        GoalType[] values = GoalType.values();
        for (int i = 0; i < values.length; i++) {
            // The Short argument is unboxed for this comparison, so passing null throws
            // NullPointerException.
            if (value == values[i].value) {
                return values[i];
            }
        }
        return GoalType.INVALID;
    }

    public static String nameOf(GoalType value) {
        return value.name();
    }
}
