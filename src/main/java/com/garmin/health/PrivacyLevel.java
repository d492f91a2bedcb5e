/*
 * Enumerates privacy levels with short codes 0 to 2, plus 255 for INVALID. fromCode returns
 * INVALID when no constant has the given code.
 */
package com.garmin.health;

public enum PrivacyLevel {
    /* Enumeration for PrivacyLevel */
    OFF                    ((short) 0),
    ALL                    ((short) 1),
    RESTRICTED             ((short) 2),

    INVALID                ((short) 255);


    protected short code;

    PrivacyLevel(short c) {
        code = c;
    }

    public static PrivacyLevel fromCode(Short code) {
        for (PrivacyLevel en : values()) {
            // The Short argument is unboxed for this comparison, so passing null throws
            // NullPointerException.
            if (code == en.code) { return en; }
        }
        return INVALID;
    }

    public static String toName(PrivacyLevel e) { return e.name(); }

    public short getCode() { return code; }
}
