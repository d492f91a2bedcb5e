/*
 * Maps the short codes 0 and 1 to LOW and HIGH, with 255 as INVALID.
 */
package com.garmin.health;

public enum PriorityLevel {
    LOW((short) 0),
    HIGH((short) 1),
    INVALID((short) 255);

    protected short value;

    PriorityLevel(short value) {
        this.value = value;
    }

    /**
     * The key is unboxed for ==, so null throws NullPointerException; a code with no constant,
     * such as 2, yields INVALID.
     */
    public static PriorityLevel fromValue(Short key) {
        for (PriorityLevel priorityLevel : PriorityLevel.values()) {
            if (key == priorityLevel.value) {
                return priorityLevel;
            }
        }
        return INVALID;
    }

    public static String nameOf(PriorityLevel priorityLevel) {
        return priorityLevel.name();
    }

    public short getValue() {
        return value;
    }
}
