/*
 * Transit card types with their short codes; fromValue resolves a code to its constant and nameOf
 * gives a constant's name.
 */
package com.garmin.health;

public enum TransitCardType {
    OTHER((short) 0),
    IPASS((short) 1),
    EASYCARD((short) 2),
    SUICA((short) 3),
    TMONEY((short) 4),
    ICASH((short) 5),
    SNOWBALLBEIJING((short) 6),
    SNOWBALLLINGNAN((short) 7),
    SNOWBALLSHANGHAI((short) 8),
    EZLINK((short) 9),
    OCTOPUS((short) 10),
    RABBIT((short) 11),
    INVALID((short) 255);

    protected short value;

    TransitCardType(short value) {
        this.value = value;
    }

    public static TransitCardType fromValue(Short value) {
        for (TransitCardType type : values()) {
            // Comparing the Short with a short unboxes it, so this is a numeric match: 11 gives
            // RABBIT, 12 gives INVALID, and null throws NullPointerException.
            if (value == type.getValue()) {
                return type;
            }
        }
        return INVALID;
    }

    public static String nameOf(TransitCardType type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
