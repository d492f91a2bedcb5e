/*
 * Maps numeric program type codes to enum values, with INVALID (255) for any code that does not
 * match.
 */
package com.garmin.health;

public enum ProgramType {
    APPLICATION((short) 0),
    BOOTLOADER((short) 1),
    SOFT_DEVICE((short) 2),
    INVALID((short) 255);

    protected short code;

    ProgramType(short code) {
        this.code = code;
    }

    public static ProgramType fromCode(Short code) {
        for (ProgramType programType : ProgramType.values()) {
            // The Short argument is unboxed for the comparison, so a null code throws
            // NullPointerException, and a code matching no constant falls through to INVALID.
            if (code == programType.code) {
                return programType;
            }
        }

        return INVALID;
    }

    public static String nameOf(ProgramType programType) {
        return programType.name();
    }

    public short getCode() {
        return code;
    }
}
