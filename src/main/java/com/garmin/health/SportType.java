/*
 * Converts between sport codes 0 to 3 and enum constants; any other code resolves to INVALID.
 */
package com.garmin.health;

public enum SportType {
    RUNNING((short)0), CYCLING((short)1), TRIATHLON((short)2), SWIMMING((short)3),
     INVALID((short)255);

    protected short value;

    SportType(short value) {
        this.value = value;
    }

    public static SportType fromValue(Short value) {
        for (SportType type : SportType.values()) {
            // Unboxing the Short means a null argument throws NullPointerException; fromValue(4)
            // matches nothing and returns INVALID.
            if ((value == type.value)) {
                return type;
            }
        }

        return INVALID;
    }

    public static String toName(SportType type) {
        return type.name();
    }

    public short getValue() {
        return this.value;
    }
}
