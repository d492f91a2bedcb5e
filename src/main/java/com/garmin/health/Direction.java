/*
 * Maps each direction to a short code (FORWARD 0, REVERSE 1, INVALID 255) and back.
 */
package com.garmin.health;

/**
 * Direction enumeration.
 */
public enum Direction {
    FORWARD((short) 0),
    REVERSE((short) 1),
    INVALID((short) 0xFF);

    protected short code;

    private Direction(short byteCode) {
        this.code = byteCode;
    }

    public short getCode() {
        return code;
    }

    /**
     * Unknown codes give INVALID; a null code throws NullPointerException when it is unboxed.
     */
    public static Direction fromCode(Short code) {
        for (Direction e : values()) {
            if (code == e.getCode())
                return e;
        }
        return INVALID;
    }

    public static String toName(Direction direction) {
        return direction.name();
    }
}
