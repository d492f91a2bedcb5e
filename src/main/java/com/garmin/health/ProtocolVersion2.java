/*
 * Maps protocol version constants to consecutive short codes, VB at 0 through V17 at 18, with
 * INVALID at 255 for any code not listed.
 */
package com.garmin.health;

public enum ProtocolVersion2 {
    VB((short) 0),
    V0((short) 1),
    V1((short) 2),
    V2((short) 3),
    V3((short) 4),
    V4((short) 5),
    V5((short) 6),
    V6((short) 7),
    V7((short) 8),
    V8((short) 9),
    V9((short) 10),
    V10((short) 11),
    V11((short) 12),
    V12((short) 13),
    V13((short) 14),
    V14((short) 15),
    V15((short) 16),
    V16((short) 17),
    V17((short) 18),

    INVALID((short)255);

    protected short value;
    private ProtocolVersion2(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * Scans values() in order; for example 13 returns V12 and 19 returns INVALID. The Short is
     * unboxed, so null throws NullPointerException.
     */
    public static ProtocolVersion2 fromValue(Short value) {
        for (ProtocolVersion2 type : ProtocolVersion2.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return INVALID;
    }

    public static String nameOf(ProtocolVersion2 type) {
        return type.name();
    }
}
