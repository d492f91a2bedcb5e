/*
 * Maps volume units to short codes 0 to 2 plus INVALID at 255; fromValue returns the constant
 * whose code equals the argument, INVALID otherwise, and unboxing a null Short throws
 * NullPointerException.
 */
package com.garmin.health;

public enum VolumeUnit {
    CUPS((short) 0),
    OUNCES((short) 1),
    MILLILITERS((short) 2),
    INVALID((short) 255);

    protected short value;

    private VolumeUnit(short value)
    {
        this.value = value;
    }

    public short getValue()
    {
        return value;
    }

    public static VolumeUnit fromValue(Short value)
    {
        for(VolumeUnit type : VolumeUnit.values())
        {
            if(value == type.getValue())
            {
                return type;
            }
        }
        return VolumeUnit.INVALID;
    }

    public static String nameOf(VolumeUnit type)
    {
        return type.name();
    }
}
