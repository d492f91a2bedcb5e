/*
 * Gives each display orientation the raw short written to the device setting, read through value;
 * there is no lookup from a raw code back to a constant.
 */
package com.garmin.health;

/**
 * Values of the display_orientation field of {@link DeviceSettingsMessage}; numbered as the public
 * FIT profile gives them unless marked.
 */
public enum DisplayOrientation {
    AUTO((short) 0),
    PORTRAIT((short) 1),
    LANDSCAPE((short) 2),
    PORTRAIT_FLIPPED((short) 3),
    LANDSCAPE_FLIPPED((short) 4),
    INVALID((short) 255);

    public final short value;

    DisplayOrientation(short value) {
        this.value = value;
    }
}
