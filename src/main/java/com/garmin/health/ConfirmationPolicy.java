/*
 * Turns the short codes 0, 1 and 2 into the always, never and prompt confirmation policies, and
 * getCode gives the code back; any code that matches no constant comes back as INVALID (255).
 */
package com.garmin.health;

/**
 * Event confirmation / alert policy.
 */
public enum ConfirmationPolicy
{
    ALWAYS((short) 0),
    NEVER((short) 1),
    PROMPT((short) 2),
    INVALID((short) 255),
    ;

    protected short code;

    ConfirmationPolicy(short code) {
        this.code = code;
    }

    public static ConfirmationPolicy fromCode(Short value) {
        for (ConfirmationPolicy type : ConfirmationPolicy.values()) {
            // Scans values() in order and unboxes value, so null throws NullPointerException; code
            // 3, for example, matches nothing and falls through to INVALID.
            if (value == type.code) {
                return type;
            }
        }
        return ConfirmationPolicy.INVALID;
    }

    public static String nameOf(ConfirmationPolicy value) {
        return value.name();
    }

    public short getCode() {
        return code;
    }
}
