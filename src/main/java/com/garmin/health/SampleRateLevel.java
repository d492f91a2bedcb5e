/*
 * Maps the short codes 0 to 20 to named sample-rate levels, with 0xFF as INVALID; fromValue turns
 * a code into a constant and getValue turns it back.
 */
package com.garmin.health;

public enum SampleRateLevel {
    M((short) 0),
    D((short) 1),
    HD((short) 2),
    VD((short) 3),
    MS((short) 4),
    S((short) 5),
    HS((short) 6),
    MVS((short) 7),
    VS((short) 8),
    HVS((short) 9),
    E1((short) 10),
    E2((short) 11),
    E3((short) 12),
    E4((short) 13),
    E5((short) 14),
    E6((short) 15),
    E7((short) 16),
    E8((short) 17),
    E9((short) 18),
    E10((short) 19),
    E11((short) 20),
    INVALID((short) 0xFF),
    ;

    protected short value;

    SampleRateLevel(short value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order. An unmatched code such as 21 gives INVALID, and a
     * null argument throws NullPointerException when it is unboxed for the comparison.
     */
    public static SampleRateLevel fromValue(Short value) {
        for (SampleRateLevel type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return INVALID;
    }

    public static String toLabel(SampleRateLevel value) {
        return value.name();
    }

    public short getValue() {
        return value;
    }
}
