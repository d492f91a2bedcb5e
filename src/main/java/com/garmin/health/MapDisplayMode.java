/*
 * Pairs map display modes with short codes 0 to 2 and INVALID with 255; fromCode returns INVALID
 * for unknown codes such as 7.
 */
package com.garmin.health;

public enum MapDisplayMode {
    OFF((short)0),
    ON((short)1),
    MAP_ONLY((short)2),
    INVALID((short)255);

    protected short code;

    MapDisplayMode(short code) {
        this.code = code;
    }

    /**
     * A null Short throws NullPointerException when it is unboxed for the comparison.
     */
    public static MapDisplayMode fromCode(Short code) {
        for (MapDisplayMode mode : MapDisplayMode.values()) {
            if (code == mode.code) {
                return mode;
            }
        }
        return INVALID;
    }

    public static String toName(MapDisplayMode mode) {
        return mode.name();
    }

    public short getCode() {
        return code;
    }
}
