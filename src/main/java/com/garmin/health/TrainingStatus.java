/*
 * Training status codes with their wire values; fromValue falls back to INVALID for any code not
 * listed.
 */
package com.garmin.health;

public enum TrainingStatus {
    NO_STATUS((short) 0),
    DETRAINING((short) 1),
    UNPRODUCTIVE((short) 2),
    OVERREACHING((short) 3),
    MAINTAINING((short) 4),
    RECOVERY((short) 5),
    PEAKING((short) 6),
    PRODUCTIVE((short) 7),
    STRAINED((short) 8),
    INVALID((short) 255);
    
    protected short value;
    
    private TrainingStatus(short value) {
        this.value = value;
    }
    
    /**
     * Scans values() in declaration order and compares unboxed shorts. So 7 gives PRODUCTIVE, 9
     * gives INVALID, and a null argument throws NullPointerException.
     */
    public static TrainingStatus fromValue(Short value) {
        for (TrainingStatus type : values()) {
            if (value.shortValue() == type.getValue()) {
                return type;
            }
        }
        
        return INVALID;
    }
    
    public static String nameOf(TrainingStatus type) {
        return type.name();
    }
    
    public short getValue() {
        return this.value;
    }
}
