package com.garmin.health;

/**
 * Navigation mode configuration options.
 */
public enum NavigationMode2 {

    OFF((short)0), // Off.
    ALWAYS((short)1), // Always on.
    NAVIGATING((short)2), // On when navigating.
    INVALID((short)255);

    protected short value;

    private NavigationMode2(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * value is unboxed, so null throws NullPointerException. A code matching no constant, such as
     * 3, returns INVALID.
     */
    public static NavigationMode2 fromValue(Short value) {
        NavigationMode2[] values = NavigationMode2.values();
        for (int i = 0; i < values.length; i++) {
            if (value == values[i].value) {
                return values[i];
            }
        }
        return NavigationMode2.INVALID;
    }

    /**
     * Throws NullPointerException when value is null.
     */
    public static String nameOf(NavigationMode2 value) {
        return value.name();
    }
}
