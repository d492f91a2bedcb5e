/*
 * Pairs workout preferences with short codes; fromCode looks the constant up by scanning values(),
 * and toDisplayName returns its name.
 */
package com.garmin.health;

public enum WorkoutPreference{
    NO_PREFERENCE((short)0), FORCE_REST((short)1), PREFER_LONG_WORKOUT((short)2), INVALID((short)0xFF);

    protected short code;


    public static WorkoutPreference fromCode(Short code) {
        WorkoutPreference[] values = WorkoutPreference.values();
        for(WorkoutPreference value: values) {
             // The Short is unboxed here, so null throws NullPointerException; a code with no
             // match, such as 3, ends in INVALID.
             if(code == value.getCode()) {
                 return value;
            }
        }
        return INVALID;
    }

    public static String toDisplayName(WorkoutPreference workoutPreference) {
        return workoutPreference.name();
    }

    public short getCode() {
        return code;
    }

    WorkoutPreference(short code) {
        this.code = code;
    }
}
