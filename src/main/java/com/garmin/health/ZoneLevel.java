/*
 * Enumerates zone levels as Roman numerals with optional minus and plus steps, coded 0 through 27
 * in declaration order plus INVALID at 255; fromCode scans values() linearly and falls back to
 * INVALID.
 */
package com.garmin.health;

public enum ZoneLevel {
    I((short) 0),
    II((short) 1),
    III((short) 2),
    IV_MINUS((short) 3),
    IV((short) 4),
    IV_PLUS((short) 5),
    V_MINUS((short) 6),
    V((short) 7),
    V_PLUS((short) 8),
    VI_MINUS((short) 9),
    VI((short) 10),
    VI_PLUS((short) 11),
    VII_MINUS((short) 12),
    VII((short) 13),
    VII_PLUS((short) 14),
    VIII_MINUS((short) 15),
    VIII((short) 16),
    VIII_PLUS((short) 17),
    IX_MINUS((short) 18),
    IX((short) 19),
    IX_PLUS((short) 20),
    X_MINUS((short) 21),
    X((short) 22),
    X_PLUS((short) 23),
    XI_MINUS((short) 24),
    XI((short) 25),
    XI_PLUS((short) 26),
    XII_MINUS((short) 27),
    INVALID((short) 255);

    protected short code;

    ZoneLevel(short code) {
        this.code = code;
    }

    public static ZoneLevel fromCode(Short code) {
        for (ZoneLevel e : values()) {
            // Unboxing the Short means null throws NullPointerException; fromCode((short) 5)
            // returns IV_PLUS, while 28 returns INVALID.
            if (code == e.code) {
                return e;
            }
        }
        return INVALID;
    }

    public static String nameOf(ZoneLevel e) {
        return e.name();
    }

    public short getCode() {
        return this.code;
    }
}
