/*
 * Converts between backlight mode codes and enum constants; any code outside 0 to 2 resolves to
 * INVALID.
 */
package com.garmin.health;

public enum BacklightMode3 {
    OFF((short)0), NAVIGATING((short)1), ALWAYS((short)2), INVALID((short)255);

    protected short value;

    BacklightMode3(short value) {
        this.value = value;
    }

    public static BacklightMode3 fromValue(Short value) {
        for (BacklightMode3 type : BacklightMode3.values()) {
            // Unboxing the Short means a null argument throws NullPointerException; fromValue(3)
            // matches nothing and returns INVALID.
            if ((value == type.value)) {
                return type;
            }
        }

        return INVALID;
    }

    public static String toName(BacklightMode3 type) {
        return type.name();
    }

    public short getValue() {
        return this.value;
    }
}
