/*
 * Pairs each screen mode with the short code held in its public value field; INVALID carries 255,
 * apart from the named modes' 200 to 202.
 */
package com.garmin.health;

/**
 * Values of the screen mode of {@link WatchfaceMessage}, a field the public FIT profile does not
 * define; numbered as the public FIT profile gives them unless marked.
 */
public enum ScreenMode {
    // Chosen here from 200 up: the public FIT profile does not name these.
    SINGLE_SCREEN((short) 200),
    SPLIT_SCREEN_HORIZONTAL((short) 201),
    SPLIT_SCREEN_VERTICAL((short) 202),
    INVALID((short) 255);

    public final short value;

    ScreenMode(short value) {
        this.value = value;
    }
}
