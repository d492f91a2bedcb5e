/*
 * Pairs each start page with its short code; fromCode does a linear scan and falls back to
 * INVALID, so 255 and an unknown code such as 2 decode the same way.
 */
package com.garmin.health;

public enum StartPage
{
    WELCOME_PAGE((short) 0), MUSIC_OPTION_PAGE((short) 1),
    INVALID((short) 255);

    public static String nameOf(StartPage source)
    {
        return source.name();
    }
    
    public static StartPage fromCode(Short code)
    {
        for (StartPage e : StartPage.values())
        {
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
    
    StartPage (short code)
    {
        this.code = code;
    }

}
