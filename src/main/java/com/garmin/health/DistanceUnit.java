/*
 * Maps short codes to distance units. fromCode checks each constant's code in turn and returns
 * INVALID for unmatched values, while getCode gives the code back for writing.
 */
package com.garmin.health;

public enum DistanceUnit
{
    USE_SYSTEM((short)0),
    MILES((short)1),
    KILOMETERS((short)2),
    NAUTICAL_MILES((short)3),
    INVALID((short)255);

    protected short code;

    private DistanceUnit(short i)
    {
        code = i;
    }

    public static DistanceUnit fromCode(Short code)
    {
        DistanceUnit[] values = DistanceUnit.values();
        for (DistanceUnit value : values)
        {
            // Unboxing the Short argument means a null code throws NullPointerException rather
            // than reaching the INVALID fallback.
            if (code == value.code)
                return value;
        }
        return INVALID;
    }

    public static String toName(DistanceUnit value)
    {
        return value.name();
    }

    public short getCode()
    {
        return code;
    }
};
