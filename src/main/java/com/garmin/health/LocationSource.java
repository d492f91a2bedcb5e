/*
 * Maps the short codes for a location source to named constants, with fromValue searching for the
 * constant whose code matches.
 */
package com.garmin.health;

public enum LocationSource {
    ONBOARD_GPS((short)0),
    CONNECTED_GPS((short)1),
    CADENCE((short)2),
    INVALID((short)255);

    protected short value;

    LocationSource(short value) {
        this.value = value;
    }

    public static LocationSource fromValue(Short value) {
        for (LocationSource type : LocationSource.values()) {

            // The Short argument is unboxed for this comparison, so 1 yields CONNECTED_GPS while 7
            // matches no constant and falls through to INVALID.
            if(value == type.value) {
                return type;
            }
        }
        return LocationSource.INVALID;
    }

    public static String nameOf(LocationSource m) {
        return m.name();
    }

    public short getValue() {
        return value;
    }
}
