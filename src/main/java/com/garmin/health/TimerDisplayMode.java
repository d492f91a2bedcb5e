/*
 * Maps timer display modes to short codes 0 to 2 and INVALID to 255; fromValue scans every
 * constant and returns INVALID for any unmatched code, so 3 gives INVALID.
 */
package com.garmin.health;

public enum TimerDisplayMode {
    SHOW_DISTANCE_REMAINING((short) 0),
    SHOW_TIME_REMAINING((short) 1),
    SHOW_CURRENT_STAMINA((short) 2),
    INVALID((short) 255);

    protected short value;

    private TimerDisplayMode(short value)
    {
        this.value = value;
    }

    public short getValue()
    {
        return value;
    }

    public static TimerDisplayMode fromValue(Short value)
    {
        for(TimerDisplayMode type : TimerDisplayMode.values())
        {
            if(value == type.getValue())
            {
                return type;
            }
        }
        return TimerDisplayMode.INVALID;
    }

    public static String nameOf(TimerDisplayMode type)
    {
        return type.name();
    }
}
