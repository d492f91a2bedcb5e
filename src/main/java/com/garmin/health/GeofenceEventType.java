/*
 * Maps geofence event codes 0, 1 and 2 to warning-zone, breach and return events, and maps any
 * code that matches no constant to INVALID (255).
 */
package com.garmin.health;

public enum GeofenceEventType
{
    WARNING_ZONE((short) 0),
    BREACH((short) 1),
    RETURN((short) 2),
    INVALID((short) 255),
    ;

    protected short code;

    GeofenceEventType(short code) {
        this.code = code;
    }

    public static GeofenceEventType fromCode(Short value) {
        for (GeofenceEventType type : GeofenceEventType.values()) {
            // value is unboxed for the comparison, so null throws NullPointerException; code 3,
            // for example, returns INVALID.
            if (value == type.code) {
                return type;
            }
        }
        return GeofenceEventType.INVALID;
    }

    public static String nameOf(GeofenceEventType value) {
        return value.name();
    }

    public short getCode() {
        return code;
    }
}
