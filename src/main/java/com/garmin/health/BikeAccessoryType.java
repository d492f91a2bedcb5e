/*
 * Enum of bike accessory kinds, each carrying the short code that fromCode matches against.
 */
package com.garmin.health;

public enum BikeAccessoryType
{
    BASELINE((short)0),
    WHEELS((short)1),
    HELMET((short)2),
    BARS((short)3),
    KIT((short)4),
    INVALID((short)255);

    protected short code;

    BikeAccessoryType(short code)
    {
        this.code = code;
    }

    /**
     * Linear scan of values(); a code that matches nothing gives INVALID, while a null code throws
     * NullPointerException on unboxing.
     */
    public static BikeAccessoryType fromCode(Short code)
    {
        for(BikeAccessoryType v : values())
        {
            if(code.shortValue() == v.code)
            {
                return v;
            }
        }
        return INVALID;
    }

    public static String toLabel(BikeAccessoryType bikeAccessoryType)
    {
        return bikeAccessoryType.name();
    }

    public short getCode()
    {
        return code;
    }
}
