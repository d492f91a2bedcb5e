/*
 * Maps numeric complication codes to fixed uppercase names and back. Each code is a short
 * constant, and a static initializer loads one name per code into a private HashMap when the class
 * is first initialized. getNameForCode reads that map directly, and getCodeForName scans it for a
 * matching name. Unknown input falls back to an empty name in one direction and to DEFAULT_TYPE in
 * the other. Two codes share the empty name, so not every code survives a round trip.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ComplicationTypes {
    /**
     * Codes run consecutively from 0 here up to 90 at ALARM, one per constant, and are declared
     * short to match the Short keys of TYPE_NAMES; each value must also be registered in the
     * static block below.
     */
    public static final short BATTERY = 0;
    public static final short STEPS = 1;
    public static final short CALORIES = 2;
    public static final short SECONDS = 3;
    public static final short FLOORS = 4;
    public static final short INTENSITY_MINUTES = 5;
    public static final short DATE = 6;
    public static final short WEATHER = 7;
    public static final short CALENDAR = 8;
    public static final short STATUS = 9;
    public static final short GARMIN_LOGO = 10;
    public static final short SUNRISE_SUNSET = 11;
    public static final short MOVE = 12;
    public static final short ALTERNATE_DATE = 13;
    public static final short ALTITUDE = 14;
    public static final short BARO_TREND = 15;
    public static final short UTC = 16;
    public static final short NOTIFICATIONS = 17;
    public static final short HEART_RATE = 18;
    public static final short RECOVERY_TIME = 19;
    public static final short WEEKLY_RUN_DISTANCE = 20;
    public static final short NO_FLY_INDICATOR = 21;
    /**
     * NONE is an ordinary registered code whose name is the text NONE; it is not the fallback
     * returned for unknown names, which is DEFAULT_TYPE.
     */
    public static final short NONE = 22;
    public static final short TIME_OF_DAY = 23;
    public static final short BARO_PRESS = 24;
    public static final short MOON_PHASE = 25;
    public static final short STRESS = 26;
    public static final short BODY_BATTERY = 27;
    /**
     * BLANK_TYPE is registered with an empty name, the same text getNameForCode returns for a code
     * it does not know.
     */
    public static final short BLANK_TYPE = 28;
    public static final short TRAINING_STATUS = 29;
    public static final short WEATHER_HIGH_LOW = 30;
    public static final short CUSTOM_1 = 31;
    public static final short CUSTOM_2 = 32;
    public static final short CUSTOM_3 = 33;
    public static final short SOLAR_INPUT = 34;
    public static final short SURFACE_INTERVAL = 35;
    public static final short TRAINING_LOAD_7DAY = 36;
    public static final short TIDES = 37;
    public static final short WEEKLY_BIKE_DISTANCE = 38;
    public static final short SOLAR_HISTORY = 39;
    public static final short RACE_PREDICTOR = 40;
    public static final short WEATHER_3_DAY_FORECAST = 41;
    public static final short PULSE_OX = 42;
    public static final short METAR_WEATHER_CONDITION = 43;
    public static final short METAR_VISIBILITY = 44;
    public static final short METAR_WIND = 45;
    public static final short BBP_STATUS = 46;
    public static final short RESPIRATION = 47;
    public static final short TRAINING_READINESS = 48;
    public static final short HRV_STATUS = 49;
    public static final short TISSUE_LOAD = 50;
    public static final short WIND_SPEED = 51;
    public static final short WIND_DIRECTION = 52;
    /**
     * Codes 53 through 74 form one contiguous APPLIED_BALLISTICS block; each is registered
     * individually, so the lookups treat them no differently from the rest.
     */
    public static final short APPLIED_BALLISTICS_ELEVATION = 53;
    public static final short APPLIED_BALLISTICS_WINDAGE = 54;
    public static final short APPLIED_BALLISTICS_WINDAGE_2 = 55;
    public static final short APPLIED_BALLISTICS_TARGET_LEAD = 56;
    public static final short APPLIED_BALLISTICS_TIME_OF_FLIGHT = 57;
    public static final short APPLIED_BALLISTICS_VELOCITY = 58;
    public static final short APPLIED_BALLISTICS_VELOCITY_MACH = 59;
    public static final short APPLIED_BALLISTICS_COSINE_OF_INCLINATION_ANGLE = 60;
    public static final short APPLIED_BALLISTICS_BULLET_DROP = 61;
    public static final short APPLIED_BALLISTICS_VERTICAL_CORIOLIS_EFFECT = 62;
    public static final short APPLIED_BALLISTICS_HORIZONTAL_CORIOLIS_EFFECT = 63;
    public static final short APPLIED_BALLISTICS_AERODYNAMIC_JUMP_EFFECT = 64;
    public static final short APPLIED_BALLISTICS_SPIN_DRIFT = 65;
    public static final short APPLIED_BALLISTICS_REMAINING_ENERGY = 66;
    public static final short APPLIED_BALLISTICS_FIRE_ANGLE = 67;
    public static final short APPLIED_BALLISTICS_MAX_ORD = 68;
    public static final short APPLIED_BALLISTICS_MAX_ORD_RANGE = 69;
    public static final short APPLIED_BALLISTICS_RANGE = 70;
    public static final short APPLIED_BALLISTICS_DIRECTION_OF_FIRE = 71;
    public static final short APPLIED_BALLISTICS_WIND_1 = 72;
    public static final short APPLIED_BALLISTICS_WIND_2 = 73;
    public static final short APPLIED_BALLISTICS_WIND_DIRECTION = 74;
    public static final short ALTERNATE_TIME_ZONE = 75;
    public static final short COMPASS = 76;
    public static final short LAST_ACTIVITY = 77;
    public static final short TIMER = 78;
    public static final short WEEKLY_ESPORTS_TIME = 79;
    public static final short WEEKLY_SWIM_DISTANCE = 80;
    public static final short PORSCHE = 81;
    public static final short BATTERY_PERCENT = 82;
    public static final short WIND_DIRECTION_NAUTICAL = 83;
    public static final short BODY_CLOCK = 84;
    /**
     * BLANK_TYPE_2 is registered with the empty name too, so at most one of the two blank codes
     * can come back from getCodeForName.
     */
    public static final short BLANK_TYPE_2 = 85;
    public static final short VIRTUAL_HIKE_PROGRESS = 86;
    public static final short SUGGESTED_WORKOUT = 87;
    public static final short GOLF_LAST_ROUND_SHOT_TOTAL = 88;
    public static final short GOLF_LAST_ROUND_SCORE = 89;
    /**
     * ALARM is the highest code; a new code would follow it and needs a matching put at the end of
     * the static block.
     */
    public static final short ALARM = 90;
    /**
     * Fallback returned by getCodeForName when no registered name matches; its value comes from
     * ProtocolConstants2 and is not put into TYPE_NAMES here.
     */
    public static final short DEFAULT_TYPE = ProtocolConstants2.INVALID_ENUM;
    /**
     * Filled only by the static initializer and never changed afterwards in this class, so after
     * class initialization it is only read; keys are the autoboxed short codes.
     */
    private static final Map<Short, String> TYPE_NAMES = new HashMap<>();

    static {
        // Runs once when the class initializes, before either lookup can be called; every constant
        // from BATTERY to ALARM gets exactly one put, 91 in all, and a code left out here would
        // read back as the empty name and never be found by name.
        TYPE_NAMES.put(BATTERY, "BATTERY");
        TYPE_NAMES.put(STEPS, "STEPS");
        TYPE_NAMES.put(CALORIES, "CALORIES");
        TYPE_NAMES.put(SECONDS, "SECONDS");
        TYPE_NAMES.put(FLOORS, "FLOORS");
        TYPE_NAMES.put(INTENSITY_MINUTES, "INTENSITY_MINUTES");
        TYPE_NAMES.put(DATE, "DATE");
        TYPE_NAMES.put(WEATHER, "WEATHER");
        TYPE_NAMES.put(CALENDAR, "CALENDAR");
        TYPE_NAMES.put(STATUS, "STATUS");
        TYPE_NAMES.put(GARMIN_LOGO, "GARMIN_LOGO");
        TYPE_NAMES.put(SUNRISE_SUNSET, "SUNRISE_SUNSET");
        TYPE_NAMES.put(MOVE, "MOVE");
        TYPE_NAMES.put(ALTERNATE_DATE, "ALTERNATE_DATE");
        TYPE_NAMES.put(ALTITUDE, "ALTITUDE");
        TYPE_NAMES.put(BARO_TREND, "BARO_TREND");
        TYPE_NAMES.put(UTC, "UTC");
        TYPE_NAMES.put(NOTIFICATIONS, "NOTIFICATIONS");
        TYPE_NAMES.put(HEART_RATE, "HEART_RATE");
        TYPE_NAMES.put(RECOVERY_TIME, "RECOVERY_TIME");
        TYPE_NAMES.put(WEEKLY_RUN_DISTANCE, "WEEKLY_RUN_DISTANCE");
        TYPE_NAMES.put(NO_FLY_INDICATOR, "NO_FLY_INDICATOR");
        TYPE_NAMES.put(NONE, "NONE");
        TYPE_NAMES.put(TIME_OF_DAY, "TIME_OF_DAY");
        TYPE_NAMES.put(BARO_PRESS, "BARO_PRESS");
        TYPE_NAMES.put(MOON_PHASE, "MOON_PHASE");
        TYPE_NAMES.put(STRESS, "STRESS");
        TYPE_NAMES.put(BODY_BATTERY, "BODY_BATTERY");
        // Because this value is shared with BLANK_TYPE_2, getCodeForName of the empty name returns
        // whichever of the two keys the HashMap iteration reaches first, an order the Map contract
        // does not fix.
        TYPE_NAMES.put(BLANK_TYPE, "");
        TYPE_NAMES.put(TRAINING_STATUS, "TRAINING_STATUS");
        TYPE_NAMES.put(WEATHER_HIGH_LOW, "WEATHER_HIGH_LOW");
        TYPE_NAMES.put(CUSTOM_1, "CUSTOM_1");
        TYPE_NAMES.put(CUSTOM_2, "CUSTOM_2");
        TYPE_NAMES.put(CUSTOM_3, "CUSTOM_3");
        TYPE_NAMES.put(SOLAR_INPUT, "SOLAR_INPUT");
        TYPE_NAMES.put(SURFACE_INTERVAL, "SURFACE_INTERVAL");
        TYPE_NAMES.put(TRAINING_LOAD_7DAY, "TRAINING_LOAD_7DAY");
        TYPE_NAMES.put(TIDES, "TIDES");
        TYPE_NAMES.put(WEEKLY_BIKE_DISTANCE, "WEEKLY_BIKE_DISTANCE");
        TYPE_NAMES.put(SOLAR_HISTORY, "SOLAR_HISTORY");
        TYPE_NAMES.put(RACE_PREDICTOR, "RACE_PREDICTOR");
        TYPE_NAMES.put(WEATHER_3_DAY_FORECAST, "WEATHER_3_DAY_FORECAST");
        TYPE_NAMES.put(PULSE_OX, "PULSE_OX");
        TYPE_NAMES.put(METAR_WEATHER_CONDITION, "METAR_WEATHER_CONDITION");
        TYPE_NAMES.put(METAR_VISIBILITY, "METAR_VISIBILITY");
        TYPE_NAMES.put(METAR_WIND, "METAR_WIND");
        TYPE_NAMES.put(BBP_STATUS, "BBP_STATUS");
        TYPE_NAMES.put(RESPIRATION, "RESPIRATION");
        TYPE_NAMES.put(TRAINING_READINESS, "TRAINING_READINESS");
        TYPE_NAMES.put(HRV_STATUS, "HRV_STATUS");
        TYPE_NAMES.put(TISSUE_LOAD, "TISSUE_LOAD");
        TYPE_NAMES.put(WIND_SPEED, "WIND_SPEED");
        TYPE_NAMES.put(WIND_DIRECTION, "WIND_DIRECTION");
        TYPE_NAMES.put(APPLIED_BALLISTICS_ELEVATION, "APPLIED_BALLISTICS_ELEVATION");
        TYPE_NAMES.put(APPLIED_BALLISTICS_WINDAGE, "APPLIED_BALLISTICS_WINDAGE");
        TYPE_NAMES.put(APPLIED_BALLISTICS_WINDAGE_2, "APPLIED_BALLISTICS_WINDAGE_2");
        TYPE_NAMES.put(APPLIED_BALLISTICS_TARGET_LEAD, "APPLIED_BALLISTICS_TARGET_LEAD");
        TYPE_NAMES.put(APPLIED_BALLISTICS_TIME_OF_FLIGHT, "APPLIED_BALLISTICS_TIME_OF_FLIGHT");
        TYPE_NAMES.put(APPLIED_BALLISTICS_VELOCITY, "APPLIED_BALLISTICS_VELOCITY");
        TYPE_NAMES.put(APPLIED_BALLISTICS_VELOCITY_MACH, "APPLIED_BALLISTICS_VELOCITY_MACH");
        TYPE_NAMES.put(APPLIED_BALLISTICS_COSINE_OF_INCLINATION_ANGLE, "APPLIED_BALLISTICS_COSINE_OF_INCLINATION_ANGLE");
        TYPE_NAMES.put(APPLIED_BALLISTICS_BULLET_DROP, "APPLIED_BALLISTICS_BULLET_DROP");
        TYPE_NAMES.put(APPLIED_BALLISTICS_VERTICAL_CORIOLIS_EFFECT, "APPLIED_BALLISTICS_VERTICAL_CORIOLIS_EFFECT");
        TYPE_NAMES.put(APPLIED_BALLISTICS_HORIZONTAL_CORIOLIS_EFFECT, "APPLIED_BALLISTICS_HORIZONTAL_CORIOLIS_EFFECT");
        TYPE_NAMES.put(APPLIED_BALLISTICS_AERODYNAMIC_JUMP_EFFECT, "APPLIED_BALLISTICS_AERODYNAMIC_JUMP_EFFECT");
        TYPE_NAMES.put(APPLIED_BALLISTICS_SPIN_DRIFT, "APPLIED_BALLISTICS_SPIN_DRIFT");
        TYPE_NAMES.put(APPLIED_BALLISTICS_REMAINING_ENERGY, "APPLIED_BALLISTICS_REMAINING_ENERGY");
        TYPE_NAMES.put(APPLIED_BALLISTICS_FIRE_ANGLE, "APPLIED_BALLISTICS_FIRE_ANGLE");
        TYPE_NAMES.put(APPLIED_BALLISTICS_MAX_ORD, "APPLIED_BALLISTICS_MAX_ORD");
        TYPE_NAMES.put(APPLIED_BALLISTICS_MAX_ORD_RANGE, "APPLIED_BALLISTICS_MAX_ORD_RANGE");
        TYPE_NAMES.put(APPLIED_BALLISTICS_RANGE, "APPLIED_BALLISTICS_RANGE");
        TYPE_NAMES.put(APPLIED_BALLISTICS_DIRECTION_OF_FIRE, "APPLIED_BALLISTICS_DIRECTION_OF_FIRE");
        TYPE_NAMES.put(APPLIED_BALLISTICS_WIND_1, "APPLIED_BALLISTICS_WIND_1");
        TYPE_NAMES.put(APPLIED_BALLISTICS_WIND_2, "APPLIED_BALLISTICS_WIND_2");
        TYPE_NAMES.put(APPLIED_BALLISTICS_WIND_DIRECTION, "APPLIED_BALLISTICS_WIND_DIRECTION");
        TYPE_NAMES.put(ALTERNATE_TIME_ZONE, "ALTERNATE_TIME_ZONE");
        TYPE_NAMES.put(COMPASS, "COMPASS");
        TYPE_NAMES.put(LAST_ACTIVITY, "LAST_ACTIVITY");
        TYPE_NAMES.put(TIMER, "TIMER");
        TYPE_NAMES.put(WEEKLY_ESPORTS_TIME, "WEEKLY_ESPORTS_TIME");
        TYPE_NAMES.put(WEEKLY_SWIM_DISTANCE, "WEEKLY_SWIM_DISTANCE");
        TYPE_NAMES.put(PORSCHE, "PORSCHE");
        TYPE_NAMES.put(BATTERY_PERCENT, "BATTERY_PERCENT");
        TYPE_NAMES.put(WIND_DIRECTION_NAUTICAL, "WIND_DIRECTION_NAUTICAL");
        TYPE_NAMES.put(BODY_CLOCK, "BODY_CLOCK");
        // Second empty name; after both puts the map holds 91 keys but only 90 distinct names.
        TYPE_NAMES.put(BLANK_TYPE_2, "");
        TYPE_NAMES.put(VIRTUAL_HIKE_PROGRESS, "VIRTUAL_HIKE_PROGRESS");
        TYPE_NAMES.put(SUGGESTED_WORKOUT, "SUGGESTED_WORKOUT");
        TYPE_NAMES.put(GOLF_LAST_ROUND_SHOT_TOTAL, "GOLF_LAST_ROUND_SHOT_TOTAL");
        TYPE_NAMES.put(GOLF_LAST_ROUND_SCORE, "GOLF_LAST_ROUND_SCORE");
        // Last registration; keep this block in step with the constants above whenever a code is
        // added.
        TYPE_NAMES.put(ALARM, "ALARM");

    }

    /**
     * Looks the boxed code up in TYPE_NAMES and returns its name, or the empty name when the code
     * is absent; a null argument is simply not found, since HashMap accepts null lookups. For
     * example, 7 yields WEATHER, while 200 and BLANK_TYPE both yield the empty name.
     */
    public static String getNameForCode(Short type) {
        String name = "";
        // containsKey guards the get so an absent code leaves name at its empty default instead of
        // returning null.
        if (TYPE_NAMES.containsKey(type)) {
            name = TYPE_NAMES.get(type);
        }

        return name;
    }

    /**
     * Scans every key of TYPE_NAMES in iteration order and returns the first whose name equals the
     * argument exactly, case included, otherwise DEFAULT_TYPE; a null name never matches because
     * every stored name is non-null. For example, WEATHER yields 7, weather yields DEFAULT_TYPE,
     * and the empty name yields one of the two blank codes rather than DEFAULT_TYPE.
     */
    public static Short getCodeForName(String name) {
        Short code = DEFAULT_TYPE;

        // Linear scan over all 91 entries on each call, since the map is keyed by code, not by
        // name.
        for (Short key : TYPE_NAMES.keySet()) {
            if (TYPE_NAMES.get(key).equals(name)) {
                code = key;
                // Stopping at the first match is what makes the result for a shared name depend on
                // iteration order.
                break;
            }
        }
        return code;
    }
}
