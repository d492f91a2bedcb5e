/*
 * Maps display theme codes to constants; fromCode scans values() for a matching code, and
 * toDisplayName returns the constant's name.
 */
package com.garmin.health;

public enum DisplayTheme{
    AUTO((short)0), DAY((short)1), NIGHT((short)2), INVALID((short)0xFF);

    protected short code;


    public static DisplayTheme fromCode(Short code) {
        DisplayTheme[] values = DisplayTheme.values();
        for(DisplayTheme value: values) {
             // Unboxing the Short means a null code throws NullPointerException; an unmatched code
             // such as 7 yields INVALID, as does 255 by direct match.
             if(code == value.getCode()) {
                 return value;
            }
        }
        return INVALID;
    }

    public static String toDisplayName(DisplayTheme displayTheme) {
        return displayTheme.name();
    }

    public short getCode() {
        return code;
    }

    DisplayTheme(short code) {
        this.code = code;
    }
}
