/*
 * Translates multi-link device type codes to constants by scanning every constant in turn, and
 * returns INVALID when no code matches. getCode gives the code back for sending.
 */
package com.garmin.health;

/**
 * Multi-link device types.
 */
public enum MultiLinkDeviceType
{
    HEART_RATE((short) 0),
    CADENCE((short) 1),
    FOOTPOD((short) 2),
    POWER((short) 3),
    SPEED((short) 4),
    SPEED_CADENCE((short) 5),
    TEMPE((short) 6),
    LEV((short) 7),
    SHIMANO_SHIFTER((short) 8),
    CONTROLS_REMOTE((short) 9),
    CONTROLS_TX((short) 10),
    CONTROL_HUB((short) 11),
    TRAINER((short) 12),
    BIKE_LIGHT((short) 13),
    BIKE_RADAR((short) 14),
    HMD_HANDSHAKING((short) 15),
    SHIFTING((short) 16),
    MUSCLE_OXYGEN((short) 17),
    RUNNING_DYNAMICS((short) 18),
    WEIGHT_SCALE((short) 19),
    TRACKER((short) 20),
    HMD_DATA((short) 21),
    HEADPHONE((short) 22),
    BIKE_AERODYNAMICS((short) 23),
    SMS((short) 24),
    SHIMANO_STEPS((short) 25),
    CLUB_TRACK((short) 26),
    APPLIED_BALLISTICS((short) 27),
    TANK_POD((short) 28),
    CROSS_COUNTRY_SKI((short) 29),
    VECTRONIX((short) 30),
    RANGEFINDER((short) 31),
    GARMIN_LAUNCH_MONITOR((short) 32),
    BALLISTICS((short) 33),
    /**
     * Codes run without gaps from 0 to 33, then jump to 254 and 255, so codes 34 to 253 have no
     * constant; fromCode((short) 100) returns INVALID, while 254 returns GENERIC.
     */
    GENERIC((short) 254),
    INVALID((short) 255),
    ;

    protected short code;

    MultiLinkDeviceType(short code) {
        this.code = code;
    }

    public static MultiLinkDeviceType fromCode(Short value) {
        for (MultiLinkDeviceType type : MultiLinkDeviceType.values()) {
            // Unboxing value means a null argument throws NullPointerException instead of yielding
            // INVALID.
            if (value == type.code) {
                return type;
            }
        }
        return MultiLinkDeviceType.INVALID;
    }

    /**
     * Calls name() on the argument, so a null value throws NullPointerException.
     */
    public static String nameOf(MultiLinkDeviceType value) {
        return value.name();
    }

    public short getCode() {
        return code;
    }
}
