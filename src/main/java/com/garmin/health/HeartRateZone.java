/*
 * Maps heart rate zone codes to constants: 0 and 1 for disabled and custom, 101 to 110 for ZONE1
 * to ZONE10, 201 to 210 for TARGET1 to TARGET10, and 255 for INVALID.
 */
package com.garmin.health;

public enum HeartRateZone {

    DISABLED((short) 0),
    CUSTOM((short) 1),
    ZONE1((short) 101),
    ZONE2((short) 102),
    ZONE3((short) 103),
    ZONE4((short) 104),
    ZONE5((short) 105),
    ZONE6((short) 106),
    ZONE7((short) 107),
    ZONE8((short) 108),
    ZONE9((short) 109),
    ZONE10((short) 110),
    TARGET1((short) 201),
    TARGET2((short) 202),
    TARGET3((short) 203),
    TARGET4((short) 204),
    TARGET5((short) 205),
    TARGET6((short) 206),
    TARGET7((short) 207),
    TARGET8((short) 208),
    TARGET9((short) 209),
    TARGET10((short) 210),
    INVALID((short) 255);

    protected short value;

    HeartRateZone(short value) {
        this.value = value;
    }

    /**
     * Returns the first constant whose code equals the argument; for example 103 gives ZONE3,
     * while 150 matches none and gives INVALID. A null argument fails when it is unboxed for the
     * comparison.
     */
    public static HeartRateZone fromValue(Short value) {
        for (HeartRateZone type : values()) {
            if (value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String getName(HeartRateZone type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
