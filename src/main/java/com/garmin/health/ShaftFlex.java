/*
 * Maps golf shaft flex grades to one-byte codes 0x00 to 0x05, with 0xFF as INVALID.
 */
package com.garmin.health;

public enum ShaftFlex {
    REGULAR((short)0x00),
    STIFF((short)0x01),
    EXTRA_STIFF((short)0x02),
    SENIOR((short)0x03),
    LADIES((short)0x04),
    STIFF_REGULAR((short)0x05),
    INVALID((short)0xFF);

    protected short value;

    ShaftFlex(short value) {
        this.value = value;
    }

    /**
     * Checks every constant; an unmatched code such as 0x06 gives INVALID, and a null argument
     * throws NullPointerException when unboxed.
     */
    public static ShaftFlex fromValue(Short value) {
        for (ShaftFlex type : ShaftFlex.values()) {
            if (value == type.value) {
                return type;
            }
        }
        return INVALID;
    }

    public static String toName(ShaftFlex enumValue) {
        return enumValue.name();
    }

    public short getValue() {
        return value;
    }
}
