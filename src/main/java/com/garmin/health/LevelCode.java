/*
 * Maps each level to a one-byte code, 0 through 23 in declaration order, with 255 for INVALID.
 */
package com.garmin.health;

public enum LevelCode {
    I((short) 0),
    II((short) 1),
    III((short) 2),
    IV((short) 3),
    V((short) 4),
    VI((short) 5),
    VII_A((short) 6),
    VII_B((short) 7),
    VII_C((short) 8),
    VIII_A((short) 9),
    VIII_B((short) 10),
    VIII_C((short) 11),
    IX_A((short) 12),
    IX_B((short) 13),
    IX_C((short) 14),
    X_A((short) 15),
    X_B((short) 16),
    X_C((short) 17),
    XI_A((short) 18),
    XI_B((short) 19),
    XI_C((short) 20),
    XII_A((short) 21),
    XII_B((short) 22),
    XII_C((short) 23),
    INVALID((short) 255);

    protected short code;

    LevelCode(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    /**
     * Linear search over all constants; any code without a match, such as 24, yields INVALID. The
     * Short key is unboxed for the comparison, so it must not be null.
     */
    public static LevelCode fromCode(Short key) {
        for (LevelCode i : LevelCode.values()) {
            if (key == i.code)
                return i;
        }
        return LevelCode.INVALID;
    }
    public static String describe(LevelCode key) {
        return key.name();
    }
}
