/*
 * Maps intensity levels to short codes and back. fromValue does a linear scan and falls back to
 * INVALID. For example, 3 gives HIGH and 7 gives INVALID.
 */
package com.garmin.health;

/**
 * Intensity Level choices.
 */
public enum IntensityLevel2 {

    OFF((short)0), // Off.
    LOW((short)1), // Low.
    MEDIUM((short)2), // Medium.
    HIGH((short)3), // High.
    INVALID((short)255);

    protected short value;

    private IntensityLevel2(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    public static IntensityLevel2 fromValue(Short value) {
        IntensityLevel2[] values = IntensityLevel2.values();
        for (int i = 0; i < values.length; i++) {
            // Unboxes the Short argument, so a null code throws NullPointerException instead of
            // returning INVALID.
            if (value == values[i].value) {
                return values[i];
            }
        }
        return IntensityLevel2.INVALID;
    }

    public static String nameOf(IntensityLevel2 value) {
        return value.name();
    }
}
