package com.garmin.health;

/**
 * Generic slot ids.
 */
public enum GenericSlot {
        /**
         * The code is the slot number minus one, for example GENERIC_3 is 0x02.
         */
        GENERIC_1 ((short) 0x00),
        GENERIC_2 ((short) 0x01),
        GENERIC_3 ((short) 0x02),
        GENERIC_4 ((short) 0x03),
        GENERIC_5 ((short) 0x04),
        GENERIC_6 ((short) 0x05),
        GENERIC_7 ((short) 0x06),
        GENERIC_8 ((short) 0x07),

    /* Special value used when no entry exists for the use case */
    INVALID((short) 0xff);

    protected short code;

    private GenericSlot(short code) {
        this.code = code;
    }
    
    /**
     * Return static enum instance for this instance's internal code.  
     * This function effectively converts integers to enums.
     *
     * If no entry exists for the specified code then INVALID is returned.
     */
    public static final GenericSlot fromCode(Short code)
    {
        GenericSlot inst;
    
        for (GenericSlot inst1 : values())
        {
            inst = inst1;
            if (code == inst.code)
            {
                return inst;
            }
        }

        return INVALID;
    }

    /**
     * For the specified instance return its name.
     * 
     * This function is an alias for inst.name.
     */
    public static final String nameOf(GenericSlot inst)
    {
        return inst.name();
    }

    public short getCode() {
        return code;
    }
}
