/*
 * Converts a stored code into DISTANCE or TIME and back; any other code resolves to INVALID.
 */
package com.garmin.health;

public enum DistanceOrTimeType {
    DISTANCE((short)0), TIME((short)1), INVALID((short)255);

    protected short value;

    DistanceOrTimeType(short value) {
        this.value = value;
    }

    public static DistanceOrTimeType fromValue(Short value) {
        for (DistanceOrTimeType type : DistanceOrTimeType.values()) {
            // Unboxing the Short means a null argument throws NullPointerException; fromValue(2)
            // matches nothing and returns INVALID.
            if ((value == type.value)) {
                return type;
            }
        }

        return INVALID;
    }

    public static String toName(DistanceOrTimeType type) {
        return type.name();
    }

    public short getValue() {
        return this.value;
    }
}
