/*
 * Gives each digital watch-face layout the raw short written to the FIT field, read through value;
 * nothing maps a raw code back to a constant.
 */
package com.garmin.health;

/**
 * Values of the digital layout of {@link WatchfaceMessage} (FIT digital_watchface_layout);
 * numbered as the public FIT profile gives them unless marked.
 */
public enum DigitalStyle {
    TRADITIONAL((short) 0),
    MODERN((short) 1),
    BOLD((short) 2),
    INVALID((short) 255);

    public final short value;

    DigitalStyle(short value) {
        this.value = value;
    }
}
