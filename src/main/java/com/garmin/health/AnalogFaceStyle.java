/*
 * Pairs each analog watch face layout with its FIT number in the public value field, with 255 for
 * INVALID. No lookup from a number back to a constant exists here.
 */
package com.garmin.health;

/**
 * Values of the analog layout of {@link WatchfaceMessage} (FIT analog_watchface_layout); numbered
 * as the public FIT profile gives them unless marked.
 */
public enum AnalogFaceStyle {
    MINIMAL((short) 0),
    TRADITIONAL((short) 1),
    // Chosen here from 200 up: the public FIT profile does not name these.
    GENERIC_1((short) 200),
    GENERIC_2((short) 201),
    GENERIC_3((short) 202),
    GENERIC_4((short) 203),
    GENERIC_5((short) 204),
    GENERIC_6((short) 205),
    GENERIC_7((short) 206),
    GENERIC_8((short) 207),
    INVALID((short) 255);

    public final short value;

    AnalogFaceStyle(short value) {
        this.value = value;
    }
}
