/*
 * Lists manufacturers with their short codes and maps a code back to its constant.
 */
package com.garmin.health;

public enum Manufacturer {
    FIRSTBEAT((short) 0),
    GARMIN((short) 1),
    INVALID((short) 255);

    protected short code;
    Manufacturer(short code) {
        this.code = code;
    }

    public static Manufacturer fromCode(Short code) {
        for (Manufacturer manufacturer : values()) {
            if (code == manufacturer.code)
            return manufacturer;
        }
        // A code matching no constant maps to INVALID rather than null.
        return INVALID;
    }

    public static String nameOf(Manufacturer man) {
        return man.name();
    }

    public short getCode() { return this.code; }

}
