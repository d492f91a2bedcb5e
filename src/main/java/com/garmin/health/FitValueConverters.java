/*
 * Stateless static mapping from setting names held as strings to the enum constants written into
 * settings and goals messages. Most converters compare the name exactly, case included, against
 * each constant's name. Handedness, time format and goal type also accept fixed aliases, which are
 * checked first. Because equals is called on the constant's name, a null argument matches nothing
 * and yields INVALID rather than throwing.
 */
package com.garmin.health;

/**
 * Turns the names the settings classes hold into the FIT values a settings or goals file carries.
 * A name that matches nothing gives the type's INVALID.
 */
public final class FitValueConverters {
    // Chosen here: the code gives no figure for a floor; a floors goal is written as metres of ascent.
    private static final int METRES_PER_FLOOR = 3;

    private FitValueConverters() {
    }

    /**
     * Compares against each constant's exact name, so a string with different case returns
     * INVALID.
     */
    public static Gender toGender(String gender) {
        for (Gender value : Gender.values()) {
            if (value.name().equals(gender)) {
                return value;
            }
        }
        return Gender.INVALID;
    }

    /** The unit system of a default UnitSettings. */
    public static String defaultUnit() {
        return "STATUTE";
    }

    public static DistanceUnit2 toDistanceUnit(String unitSystem) {
        for (DistanceUnit2 value : DistanceUnit2.values()) {
            if (value.name().equals(unitSystem)) {
                return value;
            }
        }
        return DistanceUnit2.INVALID;
    }

    /** "RIGHT_HANDED" and "LEFT_HANDED", the user settings' handedness names. */
    public static HandSide toHandedness(String handedness) {
        if ("RIGHT_HANDED".equals(handedness)) {
            return HandSide.RIGHT;
        }
        // Any other string, null included, gives INVALID.
        return "LEFT_HANDED".equals(handedness) ? HandSide.LEFT : HandSide.INVALID;
    }

    public static BacklightMode toBacklight(String backlightSetting) {
        for (BacklightMode value : BacklightMode.values()) {
            if (value.name().equals(backlightSetting)) {
                return value;
            }
        }
        return BacklightMode.INVALID;
    }

    /** "TWELVE_HOUR" and "TWENTY_FOUR_HOUR", the unit settings' time formats. */
    public static TimeFormat toTimeFormat(String timeFormat) {
        if ("TWELVE_HOUR".equals(timeFormat)) {
            return TimeFormat.HOUR12;
        }
        return "TWENTY_FOUR_HOUR".equals(timeFormat) ? TimeFormat.HOUR24 : TimeFormat.INVALID;
    }

    public static DateFormat toDateFormat(String dateFormat) {
        for (DateFormat value : DateFormat.values()) {
            if (value.name().equals(dateFormat)) {
                return value;
            }
        }
        return DateFormat.INVALID;
    }

    /** The ascent, in metres, of a floors-climbed goal. */
    public static int toFloorCount(int floors) {
        // E.g. a goal of 10 floors becomes 30 metres of ascent.
        return floors * METRES_PER_FLOOR;
    }

    /**
     * FLOORS_CLIMBED is an ascent goal and INTENSITY_MINUTES an active-minutes goal; other names
     * match GoalType's.
     */
    public static GoalType toGoalType(String goalType) {
        // These aliases are checked before the scan, so the two names map to ASCENT and
        // ACTIVE_MINUTES whatever constants GoalType defines.
        if ("FLOORS_CLIMBED".equals(goalType)) {
            return GoalType.ASCENT;
        }
        if ("INTENSITY_MINUTES".equals(goalType)) {
            return GoalType.ACTIVE_MINUTES;
        }
        for (GoalType value : GoalType.values()) {
            if (value.name().equals(goalType)) {
                return value;
            }
        }
        return GoalType.INVALID;
    }
}
