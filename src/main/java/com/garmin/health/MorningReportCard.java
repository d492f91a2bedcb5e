/*
 * Maps a raw cards number to a constant; with 255 the only value, fromValue yields INVALID for
 * every input.
 */
package com.garmin.health;

/**
 * Values of the cards field of {@link MorningReportSettingsMessage}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum MorningReportCard {
    /** An invalid MorningReportCard indicating an unknown integral value */
    INVALID((short) 255);

    public final short value;

    MorningReportCard(short value) {
        this.value = value;
    }

    /** INVALID for a null value or one that no constant has. */
    public static MorningReportCard fromValue(Short value) {
        // The null test comes first so that comparing type.value never unboxes a null Short, which
        // would throw.
        for (MorningReportCard type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
