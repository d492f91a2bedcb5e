/*
 * Holds only the constants and their numbers; no lookup from a number to a constant is offered, so
 * a caller compares value directly.
 */
package com.garmin.health;

/**
 * Values of the time_mode field of {@link DeviceSettingsMessage}; numbered as the public FIT
 * profile gives them unless marked.
 */
public enum TimeFormat {
    HOUR12((short) 0),
    HOUR24((short) 1),
    /**
     * 255 is the invalid marker, as in the other value enums.
     */
    INVALID((short) 255);

    public final short value;

    TimeFormat(short value) {
        this.value = value;
    }
}
