/*
 * Converts between power-save-mode short codes and constants; fromCode scans all values and
 * returns INVALID for any code without a match, such as 7.
 */
package com.garmin.health;

public enum PowerSaveMode
{
    STANDARD((short) 0), REDUCE((short) 1),
    INVALID((short) 255);

    public static String nameOf(PowerSaveMode source)
    {
        return source.name();
    }
    
    public static PowerSaveMode fromCode(Short code)
    {
        for (PowerSaveMode e : PowerSaveMode.values())
        {
            // The Short argument is unboxed here, so null throws NullPointerException.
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
    
    PowerSaveMode (short code)
    {
        this.code = code;
    }

}
