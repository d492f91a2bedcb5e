/*
 * Maps raw skill-level codes to constants, with INVALID (255) as the fallback for any unmatched
 * code.
 */
package com.garmin.health;

public enum SkillLevel {

    BEGINNER((short) 0),
    INTERMEDIATE((short) 1),
    ADVANCED((short) 2),
    INVALID((short) 255),
    ;

    protected short value;

    private SkillLevel(short value) {
        this.value = value;
    }

    public static SkillLevel fromValue(Short value) {
        for (SkillLevel type : SkillLevel.values()) {
            // Comparing the boxed Short to a short unboxes it, so a null value throws
            // NullPointerException.
            if (value == type.value) {
                return type;
            }
        }
        return SkillLevel.INVALID;
    }

    public static String nameOf(SkillLevel skillLevel) {
        return skillLevel.name();
    }

    public short getValue() {
        return value;
    }
}
