/*
 * Stimulus kinds with short codes 0 to 3, and INVALID at 255 for unlisted codes.
 */
package com.garmin.health;

/**
 * Stimulus types with their protocol codes.
 */
public enum StimulusType {
    CONTINUOUS_STIM((short)0),
    MOMENTARY_STIM((short)1),
    TONE((short)2),
    VIBE((short)3),
    INVALID((short)255);

    protected short code;
    StimulusType(short code) {
        this.code = code;
    }

    public static StimulusType fromCode(Short code) {
        for(StimulusType enumType : StimulusType.values()){
            // A linear scan. A null code throws NullPointerException on unboxing, and 4 returns
            // INVALID.
            if (code.shortValue() == enumType.code) return enumType;
        }
        return INVALID;
    }

    public static String getName(StimulusType enumType){
        return enumType.name();

    }


    public short getCode() {
        return code;
    }


}
