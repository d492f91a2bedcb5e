/*
 * Maps FIT sub sport numbers to named constants, and each constant keeps its number in both value
 * and code, which always hold the same number. fromValue scans all constants in order and returns
 * the one with a matching number. fromCode is the same lookup.
 */
package com.garmin.health;

/**
 * The FIT sub_sport type.
 */
public enum SubSport {
    GENERIC((short) 0),
    TREADMILL((short) 1),
    STREET((short) 2),
    TRAIL((short) 3),
    TRACK((short) 4),
    SPIN((short) 5),
    INDOOR_CYCLING((short) 6),
    ROAD((short) 7),
    MOUNTAIN((short) 8),
    DOWNHILL((short) 9),
    RECUMBENT((short) 10),
    CYCLOCROSS((short) 11),
    HAND_CYCLING((short) 12),
    TRACK_CYCLING((short) 13),
    INDOOR_ROWING((short) 14),
    ELLIPTICAL((short) 15),
    STAIR_CLIMBING((short) 16),
    LAP_SWIMMING((short) 17),
    OPEN_WATER((short) 18),
    FLEXIBILITY_TRAINING((short) 19),
    STRENGTH_TRAINING((short) 20),
    WARM_UP((short) 21),
    MATCH((short) 22),
    EXERCISE((short) 23),
    CHALLENGE((short) 24),
    INDOOR_SKIING((short) 25),
    CARDIO_TRAINING((short) 26),
    INDOOR_WALKING((short) 27),
    E_BIKE_FITNESS((short) 28),
    BMX((short) 29),
    CASUAL_WALKING((short) 30),
    SPEED_WALKING((short) 31),
    BIKE_TO_RUN_TRANSITION((short) 32),
    RUN_TO_BIKE_TRANSITION((short) 33),
    SWIM_TO_BIKE_TRANSITION((short) 34),
    ATV((short) 35),
    MOTOCROSS((short) 36),
    BACKCOUNTRY((short) 37),
    RESORT((short) 38),
    RC_DRONE((short) 39),
    WINGSUIT((short) 40),
    WHITEWATER((short) 41),
    SKATE_SKIING((short) 42),
    YOGA((short) 43),
    PILATES((short) 44),
    INDOOR_RUNNING((short) 45),
    GRAVEL_CYCLING((short) 46),
    E_BIKE_MOUNTAIN((short) 47),
    COMMUTING((short) 48),
    ALL((short) 254),
    INVALID((short) 255);

    public final short value;
    public final short code;

    SubSport(short value) {
        this.value = value;
        this.code = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static SubSport fromValue(Short value) {
        for (SubSport type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }

    public static SubSport fromCode(Short value) {
        return fromValue(value);
    }
}
