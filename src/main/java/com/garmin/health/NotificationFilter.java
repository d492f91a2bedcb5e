/*
 * Maps notification filter levels to short codes. INVALID, with code 255, is the fallback for any
 * code with no match.
 */
package com.garmin.health;

public enum NotificationFilter {
    SHOW_ALL((short) 0),
    MEDIUM_LARGE((short) 1),
    ONLY_LARGE((short) 2),
    INVALID((short) 255);

    protected short value;
    NotificationFilter(short value) {
        this.value = value;
    }

    public static NotificationFilter fromValue(Short value) {
        for (NotificationFilter e : NotificationFilter.values()) {
            // The Short argument is unboxed here, so null throws NullPointerException. For
            // example, an input of 3 matches nothing and yields INVALID.
            if (value == e.value) {
                return e;
            }
        }
        return INVALID;
    }

    public static String toName(NotificationFilter filter) {
        return filter.name();
    }

    public short getValue() {
        return value;
    }
}
