package com.garmin.health;

/**
 * Enum implementation of Garmin profile type recording_mode.
 */
public enum RecordingMode {
    OFF((short)0),

    WORKOUTS_ONLY((short)1),

    ALWAYS((short)2),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private RecordingMode(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Any code outside 0 to 2 returns
     * INVALID.
     */
    public static RecordingMode fromValue(Short value) {
        RecordingMode[] enums = RecordingMode.values();
        for(RecordingMode type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(RecordingMode type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
