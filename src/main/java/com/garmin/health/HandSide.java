/*
 * Maps hand sides to one-byte codes: right is 0x00, left is 0x01 and 0xFF is INVALID.
 */
package com.garmin.health;

public enum HandSide {
    RIGHT((short)0x00),
    LEFT((short)0x01),
    INVALID((short)0xFF);

    protected short value;

    HandSide(short value) {
        this.value = value;
    }

    /**
     * Any code without a match, such as 0x02, gives INVALID; a null argument throws
     * NullPointerException when unboxed.
     */
    public static HandSide fromValue(Short value) {
        for (HandSide type : HandSide.values()) {
            if (value == type.value) {
                return type;
            }
        }
        return INVALID;
    }

    public static String toName(HandSide enumValue) {
        return enumValue.name();
    }

    public short getValue() {
        return value;
    }
}
