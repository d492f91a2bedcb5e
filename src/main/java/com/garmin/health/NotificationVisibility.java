/*
 * Notification visibility choices with short codes 0 to 7, and INVALID at 255 as the fallback for
 * codes that are not listed.
 */
package com.garmin.health;

/**
 * Which notifications are shown, with their protocol codes.
 */
public enum NotificationVisibility {
    SHOW_NONE((short)0),
    SHOW_CALLS_ONLY((short)1),
    SHOW_ALL((short)2),
    SHOW_CALLS_AND_TEXTS((short)3),
    SHOW_TEXTS_ONLY((short)4),
    SHOW_APPS_ONLY((short)5),
    SHOW_CALLS_AND_APPS((short)6),
    SHOW_TEXTS_AND_APPS((short)7),
    INVALID((short)255);

    protected short code;
    NotificationVisibility(short code) {
        this.code = code;
    }

    public static NotificationVisibility fromCode(Short code) {
        for(NotificationVisibility enumType : NotificationVisibility.values()){
            // A linear scan over all constants. A null code throws NullPointerException on
            // unboxing, and 8 maps to INVALID.
            if (code.shortValue() == enumType.code) return enumType;
        }
        return INVALID;
    }

    public static String getName(NotificationVisibility enumType){
        return enumType.name();

    }


    public short getCode() {
        return code;
    }


}
