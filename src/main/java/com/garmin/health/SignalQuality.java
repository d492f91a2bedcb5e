/*
 * Signal quality grades from UNKNOWN at 0 through SUPERIOR at 7, plus INVALID at 255, with
 * fromValue mapping a short code back to its grade.
 */
package com.garmin.health;

public enum SignalQuality {
    UNKNOWN((short) 0),

    
    POOR((short) 1),

    
    FAIR((short) 2),

    
    MODERATE((short) 3),

    
    GOOD((short) 4),

    
    VERY_GOOD((short) 5),

    
    EXCELLENT((short) 6),

    
    SUPERIOR((short) 7),

    
    INVALID((short) 255),;


    protected short value;

    private SignalQuality(short value) {
        this.value = value;
    }

    public static SignalQuality fromValue(Short value) {

        for (SignalQuality instance : SignalQuality.values()) {
            // Codes 8 to 254 match nothing and end up as INVALID, as does 255 itself.
            if (value.shortValue() == instance.value) {
                return instance;
            }
        }
        return SignalQuality.INVALID;
    }

    public static String toLabel(SignalQuality instance) {
        return instance.name();
    }

    public short getValue() {
        return value;
    }

}
