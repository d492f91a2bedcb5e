/*
 * Maps the short codes for distance units to enum constants, with INVALID (255) as the fallback
 * for any code that does not match.
 */
package com.garmin.health;

public enum DistanceUnit2
{
    METRIC((short) 0), STATUTE((short) 1), NAUTICAL((short) 2),
    INVALID((short) 255);

    public static String nameOf(DistanceUnit2 source)
    {
        return source.name();
    }
    
    public static DistanceUnit2 fromCode(Short code)
    {
        for (DistanceUnit2 e : DistanceUnit2.values())
        {
            // The Short is unboxed for the comparison, so a null code throws NullPointerException.
            if (code == e.getCode())
            {
                return e;
            }
        }
        return INVALID;
    }
    
    public short getCode()
    {
        return code;
    }
    
    protected short code;
    
    DistanceUnit2 (short code)
    {
        this.code = code;
    }

}
