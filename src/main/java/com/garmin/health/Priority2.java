/*
 * Enumerates priority levels with short codes 0 to 2, plus 255 for INVALID. fromCode returns
 * INVALID for any code without a matching constant.
 */
package com.garmin.health;

public enum Priority2 {
    /* Enumeration for Priority */
    LOW                    ((short) 0),
    MEDIUM                 ((short) 1),
    HIGH                   ((short) 2),

    INVALID                ((short) 255);


    protected short code;

    Priority2(short c) {
        code = c;
    }

    public static Priority2 fromCode(Short code) {
        for (Priority2 en : values()) {
            // The Short argument is unboxed here, so null throws NullPointerException.
            if (code == en.code) { return en; }
        }
        return INVALID;
    }

    public static String toName(Priority2 e) { return e.name(); }

    public short getCode() { return code; }
}
