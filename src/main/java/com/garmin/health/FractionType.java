/*
 * Enumerates fraction labels with fixed short codes, 0 to 12 plus 255 for INVALID, and converts
 * codes back to constants.
 */
package com.garmin.health;

public enum FractionType {

    _1_2(( short ) 0),
    _11_16(( short ) 1),
    _3_4(( short ) 2),
    _7_8(( short ) 3),
    _1(( short ) 4),
    _1_1_8(( short ) 5),
    _1_1_4(( short ) 6),
    _1_3_8(( short ) 7),
    _1_1_2(( short ) 8),
    _1_5_8(( short ) 9),
    _1_7_8(( short ) 10),
    _2(( short ) 11),
    _2_1_4(( short ) 12),
    INVALID(( short ) 255);

    protected short value;

    FractionType(short value) {
        this.value = value;
    }

    /**
     * Scans values() in order; an unmatched code such as 13 returns INVALID, and a null argument
     * throws NullPointerException at shortValue.
     */
    public static FractionType fromValue(Short value) {
        for (FractionType fractionValue : FractionType.values()) {

            if (value.shortValue() == fractionValue.value) {
                return fractionValue;
            }
        }
        return INVALID;
    }

    public static String nameOf(FractionType id) {
        return id.name();

    }

    public short getValue() {

        return value;
    }

}
