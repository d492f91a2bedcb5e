/*
 * Accumulation modes with the short codes they are stored as; fromValue maps a code back to its
 * constant, or to INVALID when no constant matches.
 */
package com.garmin.health;

public enum AccumulationMode {
    INSTANT((short) 0),
    CUMULATIVE((short) 1),
    DISABLED((short) 2),
    INVALID((short) 255);
    
    protected short value;
    
    private AccumulationMode(short value) {
        this.value = value;
    }
    
    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public static AccumulationMode fromValue(Short value) {
        for (AccumulationMode type : values()) {
            if (value.shortValue() == type.getValue()) {
                return type;
            }
        }
        
        return INVALID;
    }
    
    public static String nameOf(AccumulationMode type) {
        return type.name();
    }
    
    public short getValue() {
        return this.value;
    }
}
