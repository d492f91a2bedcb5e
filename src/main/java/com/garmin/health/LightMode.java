/*
 * Maps light modes to the short codes used for them: 0 to 14 for built-in modes, 59 to 63 for
 * CUSTOM_5 down to CUSTOM_1, and 255 for INVALID.
 */
package com.garmin.health;

public enum LightMode {
    OFF((short) 0),
    BEAM_STEADY_HIGHEST((short) 1),
    BEAM_STEADY_HIGH((short) 2),
    BEAM_STEADY_MEDIUM((short) 3),
    BEAM_STEADY_LOW((short) 4),
    BEAM_STEADY_LOWEST((short) 5),
    SLOW_FLASH((short) 6),
    FAST_FLASH((short) 7),
    RANDOM_FLASH((short) 8),
    AUTO((short) 9),
    TURN_SIGNAL_LEFT_SELF_CANCELLING((short) 10),
    TURN_SIGNAL_LEFT_ONGOING((short) 11),
    TURN_SIGNAL_RIGHT_SELF_CANCELLING((short) 12),
    TURN_SIGNAL_RIGHT_ONGOING((short) 13),
    HAZARD_LIGHTS((short) 14),
    CUSTOM_5((short) 59),
    CUSTOM_4((short) 60),
    CUSTOM_3((short) 61),
    CUSTOM_2((short) 62),
    CUSTOM_1((short) 63),
    INVALID((short) 255);

    protected short value;

    private LightMode(short value)
    {
        this.value = value;
    }

    public short getValue()
    {
        return value;
    }

    /**
     * Linear scan over values(); the Short argument is unboxed for the comparison, so null throws
     * NullPointerException and any code without a constant, such as 20, returns INVALID.
     */
    public static LightMode fromValue(Short value)
    {
        for(LightMode type : LightMode.values())
        {
            if(value == type.getValue())
            {
                return type;
            }
        }
        return LightMode.INVALID;
    }

    public static String nameOf(LightMode type)
    {
        return type.name();
    }
}
