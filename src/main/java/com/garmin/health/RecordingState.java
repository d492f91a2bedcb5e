/*
 * Maps recording states to codes 0 to 3, with 255 as INVALID. fromCode returns INVALID for any
 * other code and needs a non-null key.
 */
package com.garmin.health;

public enum RecordingState {
    READY((short) 0),
    IN_USE((short) 1),
    PAUSED((short) 2),
    UNKNOWN((short) 3),
    INVALID((short) 255);

    protected short code;

    RecordingState(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    public static RecordingState fromCode(Short key) {
        for (RecordingState i : RecordingState.values()) {
            if (key == i.code)
                return i;
        }
        return RecordingState.INVALID;
    }
    public static String describe(RecordingState key) {
        return key.name();
    }
}
