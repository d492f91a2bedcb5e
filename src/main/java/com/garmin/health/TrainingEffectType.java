/*
 * Maps the short codes 0 to 50 to named training-effect results, with 255 as INVALID. fromValue
 * finds the constant for a code by scanning, getValue gives the code back, and toLabel gives the
 * constant's name.
 */
package com.garmin.health;

public enum TrainingEffectType {
    NONE((short) 0),
    BODY_BATTERY_RECHARGE((short) 1),
    RESTFUL_PERIOD((short) 2),
    LONG_RESTFUL_PERIOD((short) 3),
    STRESSFUL_PERIOD((short) 4),
    NEED_A_LITTLE_BREAK((short) 5),
    TRY_TO_RELAX((short) 6),
    RESTFUL_NAP((short) 7),
    NAP((short) 8),
    EASY_AEROBIC((short) 9),
    MAINTAINING_AEROBIC((short) 10),
    IMPROVING_AEROBIC((short) 11),
    HIGHLY_IMPROVING_AEROBIC((short) 12),
    OVERREACHING_AEROBIC((short) 13),
    EASY_RECOVERY((short) 14),
    EASY_AEROBIC_BASE((short) 15),
    MAINTAINING_AEROBIC_BASE((short) 16),
    IMPROVING_AEROBIC_BASE((short) 17),
    IMPROVING_AEROBIC_ENDURANCE((short) 18),
    HIGHLY_IMPROVING_AEROBIC_ENDURANCE((short) 19),
    OVERREACHING_AEROBIC_ENDURANCE((short) 20),
    IMPROVING_LACTATE_THRESHOLD((short) 21),
    HIGHLY_IMPROVING_LACTATE_THRESHOLD((short) 22),
    OVERREACHING_LACTATE_THRESHOLD((short) 23),
    IMPROVING_VO2MAX((short) 24),
    HIGHLY_IMPROVING_VO2MAX((short) 25),
    OVERREACHING_VO2MAX((short) 26),
    NO_AEROBIC_EFFECT((short) 27),
    MAINTAINING_LACTATE_THRESHOLD((short) 28),
    MAINTAINING_VO2MAX((short) 29),
    MAINTAINING_TEMPO((short) 30),
    IMPROVING_TEMPO((short) 31),
    HIGHLY_IMPROVING_TEMPO((short) 32),
    OVERREACHING_TEMPO((short) 33),
    NO_ANAEROBIC_EFFECT((short) 34),
    MAINTAINING_ANAEROBIC_FITNESS((short) 35),
    IMPROVING_ANAEROBIC_FITNESS((short) 36),
    HIGHLY_IMPROVING_ANAEROBIC_FITNESS((short) 37),
    OVERREACHING((short) 38),
    EASY_SPEED((short) 39),
    MAINTAINING_SPEED((short) 40),
    MAINTAINING_ANAEROBIC_POWER((short) 41),
    IMPROVING_ANAEROBIC_POWER_AND_CAPACITY((short) 42),
    VERY_EASY_SPEED((short) 43),
    MAINTAINING_ANAEROBIC_BASE_AND_ECONOMY((short) 44),
    IMPROVING_ANAEROBIC_BASE_AND_ECONOMY((short) 45),
    IMPROVING_ANAEROBIC_CAPACITY_AND_SPEED((short) 46),
    HIGHLY_IMPROVING_ANAEROBIC_CAPACITY_AND_SPEED((short) 47),
    HIGHLY_IMPROVING_ANAEROBIC_BASE_AND_ECONOMY((short) 48),
    MINOR_ANAEROBIC_EFFECT((short) 49),
    OVERREACHING_SPEED((short) 50),
    /**
     * INVALID is also the fallback of fromValue, so a stored 255 and any code without a constant
     * both come back as INVALID.
     */
    INVALID((short) 255),
    ;

    protected short value;

    TrainingEffectType(short value) {
        this.value = value;
    }

    /**
     * Compares each constant's code in declaration order: fromValue((short) 12) returns
     * HIGHLY_IMPROVING_AEROBIC and fromValue((short) 51) returns INVALID. A null argument throws
     * NullPointerException when it is unboxed.
     */
    public static TrainingEffectType fromValue(Short value) {
        for (TrainingEffectType type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return INVALID;
    }

    /**
     * Returns the Java constant name, such as TRY_TO_RELAX, not a display text; a null argument
     * throws NullPointerException.
     */
    public static String toLabel(TrainingEffectType value) {
        return value.name();
    }

    /**
     * Codes are unique across the constants, so fromValue(getValue()) returns the same constant.
     */
    public short getValue() {
        return value;
    }
}
