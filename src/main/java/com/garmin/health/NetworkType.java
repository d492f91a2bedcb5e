/*
 * Enum of network kinds, each holding the short code that fromCode matches against.
 */
package com.garmin.health;

public enum NetworkType
{
    PUBLIC((short)0),
    ANTPLUS((short)1),
    ANTFS((short)2),
    PRIVATE((short)3),
    INVALID((short)255);

    protected short code;

    NetworkType(short code)
    {
        this.code = code;
    }

    /**
     * Linear search over values(); a code that matches nothing gives INVALID, and a null code
     * throws NullPointerException on unboxing.
     */
    public static NetworkType fromCode(Short code)
    {
        for(NetworkType v : values())
        {
            if(code.shortValue() == v.code)
            {
                return v;
            }
        }
        return INVALID;
    }

    public static String toLabel(NetworkType networkType)
    {
        return networkType.name();
    }

    public short getCode()
    {
        return code;
    }
}
