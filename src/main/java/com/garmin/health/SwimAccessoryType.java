/*
 * Maps swim accessory kinds to their short codes and back, with NONE at 0 and INVALID at 255.
 */
package com.garmin.health;

@SuppressWarnings("unused")
public enum SwimAccessoryType {
    NONE((short)0),
    SWIM_FINS((short)1),
    SWIM_KICKBOARD((short)2),
    SWIM_PADDLES((short)3),
    SWIM_PULL_BUOY((short)4),
    SWIM_SNORKEL((short)5),
    INVALID((short)255);

    protected short value;

    SwimAccessoryType(short value){
        this.value = value;
    }

    public short getValue(){
        return this.value;
    }

    /**
     * Returns the constant whose code matches, so 3 gives SWIM_PADDLES; any unmatched code, such
     * as 7, gives INVALID, and a null argument fails when unboxed.
     */
    public static SwimAccessoryType fromValue(Short value) {
        for (SwimAccessoryType v : values()) {
            if (value == v.value) {
                return v;
            }
        }
        return INVALID;
    }

    public static String nameOf(SwimAccessoryType swimAccessoryType){
        return swimAccessoryType.name();
    }

}
