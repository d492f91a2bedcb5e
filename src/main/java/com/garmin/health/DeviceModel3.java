/*
 * Maps each model constant to a fixed short code and back. fromCode scans every constant for an
 * equal code and falls back to INVALID, and nameOf returns the constant's declared name.
 */
package com.garmin.health;

public enum DeviceModel3 {
    _1((short)0),
    _2((short)1),
    _3((short)2),
    _4A((short)3),
    _4B((short)4),
    _4C((short)5),
    _5A((short)6),
    _5B((short)7),
    _5C((short)8),
    _6A((short)9),
    _6A_PLUS((short)10),
    _6B((short)11),
    _6B_PLUS((short)12),
    _6C((short)13),
    _6C_PLUS((short)14),
    _7A((short)15),
    _7A_PLUS((short)16),
    _7B((short)17),
    _7B_PLUS((short)18),
    _7C((short)19),
    _7C_PLUS((short)20),
    _8A((short)21),
    _8A_PLUS((short)22),
    _8B((short)23),
    _8B_PLUS((short)24),
    _8C((short)25),
    _8C_PLUS((short)26),
    _9A((short)27),
    _9A_PLUS((short)28),
    _9B((short)29),
    INVALID((short)255);

    protected short code;

    DeviceModel3(short code) {
        this.code = code;
    }

    /**
     * The Short argument is unboxed for the comparison, so null throws NullPointerException. A
     * code such as 30 that matches no constant returns INVALID, and 255 reaches INVALID through
     * its own match.
     */
    public static DeviceModel3 fromCode(Short code) {
        for (DeviceModel3 type : DeviceModel3.values()) {
            if (code == type.code) return type;
        }
        return DeviceModel3.INVALID;
    }

    public short getCode() {
        return this.code;
    }

    public static String nameOf(DeviceModel3 obj) {
        return obj.name();
    }

}
