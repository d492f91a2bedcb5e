/*
 * Maps the one-byte codes 0 and 1 to mono and stereo output, and maps any code that matches no
 * constant to INVALID (255).
 */
package com.garmin.health;

/**
 * Audio output channel mode.
 */
public enum AudioChannel
{
    MONO((short) 0),
    STEREO((short) 1),
    INVALID((short) 255),
    ;

    protected short code;

    AudioChannel(short code) {
        this.code = code;
    }

    public static AudioChannel fromCode(Short value) {
        for (AudioChannel type : AudioChannel.values()) {
            // value is unboxed for the comparison, so a null argument throws NullPointerException;
            // for example fromCode((short) 7) finds no match and returns INVALID.
            if (value == type.code) {
                return type;
            }
        }
        return AudioChannel.INVALID;
    }

    public static String nameOf(AudioChannel value) {
        return value.name();
    }

    public short getCode() {
        return code;
    }
}
