/*
 * Maps the two day and month orders to short codes, with 255 as the INVALID value.
 */
package com.garmin.health;

/**
 * Values of the date_mode field of {@link DeviceSettingsMessage}; numbered as the public FIT
 * profile gives them unless marked.
 */
public enum DateFormat {
    DAY_MONTH((short) 0),
    MONTH_DAY((short) 1),
    INVALID((short) 255);

    public final short value;

    DateFormat(short value) {
        this.value = value;
    }
}
