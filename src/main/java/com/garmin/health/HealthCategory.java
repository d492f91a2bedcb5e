/*
 * Maps the short codes 0, 1 and 2 to CALORIES, MEDICATION and HEALTH, with 255 as INVALID.
 */
package com.garmin.health;

public enum HealthCategory {
    CALORIES((short) 0),
    MEDICATION((short) 1),
    HEALTH((short) 2),
    INVALID((short) 255);

    protected short value;

    HealthCategory(short value) {
        this.value = value;
    }

    /**
     * Scans every constant. The key is unboxed for ==, so a null key throws NullPointerException,
     * and an unknown code such as 7 returns INVALID.
     */
    public static HealthCategory fromValue(Short key) {
        for (HealthCategory healthCategory : HealthCategory.values()) {
            if (key == healthCategory.value) {
                return healthCategory;
            }
        }
        return INVALID;
    }

    public static String nameOf(HealthCategory healthCategory) {
        return healthCategory.name();
    }

    public short getValue() {
        return value;
    }
}
