/*
 * Maps short codes to display modes. fromCode searches the constants for a matching code and
 * returns INVALID when none matches, and getCode and toName convert back.
 */
package com.garmin.health;

public enum DisplayMode
{
    NONE((short)0),
    TEXT_ONLY((short)1),
    MAP((short)2),
    INVALID((short)255);

    protected short code;

    private DisplayMode(short i)
    {
        code = i;
    }

    public static DisplayMode fromCode(Short code)
    {
        DisplayMode[] values = DisplayMode.values();
        for (DisplayMode value : values)
        {
            // The Short is unboxed for the comparison, so passing null throws
            // NullPointerException.
            if (code == value.code)
                return value;
        }
        return INVALID;
    }

    public static String toName(DisplayMode value)
    {
        return value.name();
    }

    public short getCode()
    {
        return code;
    }
};
