/*
 * FIT sport codes 0 to 46 run in sequence, then HEALTH_MONITORING at 200, ALL at 254 and INVALID
 * at 255. Lookup is a linear scan over values(). value and code hold the same number, and fromCode
 * simply delegates to fromValue, so both naming styles give identical results.
 */
package com.garmin.health;

/**
 * The FIT sport type.
 */
public enum Sport2 {
    GENERIC((short) 0),
    RUNNING((short) 1),
    CYCLING((short) 2),
    TRANSITION((short) 3),
    FITNESS_EQUIPMENT((short) 4),
    SWIMMING((short) 5),
    BASKETBALL((short) 6),
    SOCCER((short) 7),
    TENNIS((short) 8),
    AMERICAN_FOOTBALL((short) 9),
    TRAINING((short) 10),
    WALKING((short) 11),
    CROSS_COUNTRY_SKIING((short) 12),
    ALPINE_SKIING((short) 13),
    SNOWBOARDING((short) 14),
    ROWING((short) 15),
    MOUNTAINEERING((short) 16),
    HIKING((short) 17),
    MULTISPORT((short) 18),
    PADDLING((short) 19),
    FLYING((short) 20),
    E_BIKING((short) 21),
    MOTORCYCLING((short) 22),
    BOATING((short) 23),
    DRIVING((short) 24),
    GOLF((short) 25),
    HANG_GLIDING((short) 26),
    HORSEBACK_RIDING((short) 27),
    HUNTING((short) 28),
    FISHING((short) 29),
    INLINE_SKATING((short) 30),
    ROCK_CLIMBING((short) 31),
    SAILING((short) 32),
    ICE_SKATING((short) 33),
    SKY_DIVING((short) 34),
    SNOWSHOEING((short) 35),
    SNOWMOBILING((short) 36),
    STAND_UP_PADDLEBOARDING((short) 37),
    SURFING((short) 38),
    WAKEBOARDING((short) 39),
    WATER_SKIING((short) 40),
    KAYAKING((short) 41),
    RAFTING((short) 42),
    WINDSURFING((short) 43),
    KITESURFING((short) 44),
    TACTICAL((short) 45),
    JUMPMASTER((short) 46),
    // The wire number of health monitoring is not known here; 200 lies outside the profile's range.
    HEALTH_MONITORING((short) 200),
    /**
     * ALL is a real constant, so a code of 254 returns ALL rather than INVALID.
     */
    ALL((short) 254),
    INVALID((short) 255);

    public final short value;
    /**
     * Both fields are set from the one constructor argument, so they cannot differ.
     */
    public final short code;

    Sport2(short value) {
        this.value = value;
        this.code = value;
    }

    public short getValue() {
        return value;
    }

    /** INVALID for a value that no constant has. */
    public static Sport2 fromValue(Short value) {
        for (Sport2 type : values()) {
            // A null input returns INVALID instead of throwing, because the null check runs before
            // unboxing; 21 gives E_BIKING and 47 gives INVALID.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return INVALID;
    }

    public static Sport2 fromCode(Short value) {
        return fromValue(value);
    }
}
