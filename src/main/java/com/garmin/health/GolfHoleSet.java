/*
 * Enumerates golf hole-set choices, each tied to a short code, with lookup from a code back to its
 * constant.
 */
package com.garmin.health;

public enum GolfHoleSet {
    ALL((short)0),
    FRONT_9((short)1),
    BACK_9((short)2),
    VIRTUAL((short)3),
    SIMULATION((short)4),
    INVALID((short)255);
    
    protected short code;
    
    GolfHoleSet(final short code) {
        this.code = code;
    }
    
    /**
     * Linear scan by unboxed value; an unmatched code such as 7 gives INVALID, and a null code
     * throws NullPointerException on unboxing.
     */
    public static GolfHoleSet fromCode(final Short s) {
        GolfHoleSet golfHoleSet = GolfHoleSet.INVALID;
        for (final GolfHoleSet golfHoleSet2 : values()) {
            if (s == golfHoleSet2.getCode()) {
                golfHoleSet = golfHoleSet2;
                break;
            }
        }
        return golfHoleSet;
    }
    
    public static String nameOf(final GolfHoleSet golfHoleSet) {
        return golfHoleSet.name();
    }
    
    public short getCode() {
        return this.code;
    }
}
