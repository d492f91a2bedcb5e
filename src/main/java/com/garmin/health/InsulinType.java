/*
 * Maps short codes to insulin types. fromCode searches all constants for a matching code and
 * returns INVALID when it finds none, and getCode and toName give the code and name back.
 */
package com.garmin.health;

public enum InsulinType
{
    RAPIDACTING((short)0),
    SHORTACTING((short)1),
    INTERMEDIATEACTING((short)2),
    LONGACTING((short)3),
    PREMIX((short)4),
    INVALID((short)255);

    protected short code;

    private InsulinType(short i)
    {
        code = i;
    }

    public static InsulinType fromCode(Short code)
    {
        InsulinType[] values = InsulinType.values();
        for (InsulinType value : values)
        {
            // The Short argument is unboxed in this comparison, so null throws
            // NullPointerException.
            if (code == value.code)
                return value;
        }
        return INVALID;
    }

    public static String toName(InsulinType value)
    {
        return value.name();
    }

    public short getCode()
    {
        return code;
    }
};
