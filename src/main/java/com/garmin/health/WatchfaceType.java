/*
 * Each constant carries the short that WatchfaceMessage.setWatchfaceType writes and that the
 * layout sub fields are keyed on.
 */
package com.garmin.health;

/**
 * Values of the mode field of {@link WatchfaceMessage} (FIT watchface_mode); numbered as the
 * public FIT profile gives them unless marked.
 */
public enum WatchfaceType {
    DIGITAL((short) 0),
    ANALOG((short) 1),
    INVALID((short) 255);

    public final short value;

    WatchfaceType(short value) {
        this.value = value;
    }
}
