/*
 * Converts between activation mode codes and enum constants, using INVALID as the fallback for any
 * code it does not recognize.
 */
package com.garmin.health;

public enum ActivationMode {
    MANUAL((short)0), AUTOMATIC((short)1), INVALID((short)255);

    protected short value;

    ActivationMode(short value) {
        this.value = value;
    }

    public static ActivationMode fromValue(Short value) {
        for (ActivationMode type : ActivationMode.values()) {
            // The Short argument is unboxed here, so null throws NullPointerException; 255 and
            // every unlisted code both end at INVALID.
            if ((value == type.value)) {
                return type;
            }
        }

        return INVALID;
    }

    public static String toName(ActivationMode type) {
        return type.name();
    }

    public short getValue() {
        return this.value;
    }
}
