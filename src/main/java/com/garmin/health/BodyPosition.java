/*
 * Maps short codes to body positions. fromCode checks every constant for a matching code and falls
 * back to INVALID, while getCode and toName return the code and the constant name.
 */
package com.garmin.health;

public enum BodyPosition
{
    SEATED((short)0),
    UNCERTAIN_SEATED((short)64),
    UNCERTAIN_STANDING((short)192),
    STANDING((short)128),
    INVALID((short)255);

    protected short code;

    private BodyPosition(short i)
    {
        code = i;
    }

    public static BodyPosition fromCode(Short code)
    {
        BodyPosition[] values = BodyPosition.values();
        for (BodyPosition value : values)
        {
            // The Short argument is unboxed here, so a null code throws NullPointerException
            // instead of returning INVALID.
            if (code == value.code)
                return value;
        }
        return INVALID;
    }

    public static String toName(BodyPosition value)
    {
        return value.name();
    }

    public short getCode()
    {
        return code;
    }
};
