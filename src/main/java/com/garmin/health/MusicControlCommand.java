/*
 * Music control commands with short codes 0 to 8, plus INVALID at 255 as the fallback for unknown
 * codes.
 */
package com.garmin.health;

/**
 * Music control commands with their protocol codes.
 */
public enum MusicControlCommand {
    RESUME((short)0),
    PAUSE((short)1),
    REPEAT((short)2),
    SKIP((short)3),
    FAST_FORWARD((short)4),
    REWIND((short)5),
    ENABLE_REPEAT((short)6),
    DISABLE_REPEAT((short)7),
    PREVIOUS((short)8),
    INVALID((short)255);

    protected short code;
    MusicControlCommand(short code) {
        this.code = code;
    }

    public static MusicControlCommand fromCode(Short code) {
        for(MusicControlCommand enumType : MusicControlCommand.values()){
            // A linear scan. The code is unboxed, so null throws NullPointerException, and an
            // unlisted value such as 9 returns INVALID.
            if (code.shortValue() == enumType.code) return enumType;
        }
        return INVALID;
    }

    public static String getName(MusicControlCommand enumType){
        return enumType.name();

    }


    public short getCode() {
        return code;
    }


}
