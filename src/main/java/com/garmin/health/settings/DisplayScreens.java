/*
 * Defines the allowed display screen names as plain String constants; with source-only retention
 * the annotation is discarded at compile time, so it only marks which strings a field or parameter
 * should hold and never checks them at runtime.
 */
package com.garmin.health.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for options for each of the display screen types available in menu options
 */

@SuppressWarnings({"WeakerAccess", "unused"})
@Retention(RetentionPolicy.SOURCE)
public @interface DisplayScreens {
    // Each constant's value is spelled exactly like its name, so a screen name held as a string
    // equals the matching constant.
    String BODY_BATTERY = "BODY_BATTERY";

    String CALORIES = "CALORIES";

    String CUSTOM = "CUSTOM";

    String DATE = "DATE";

    String DISTANCE = "DISTANCE";

    String FLOORS_CLIMBED = "FLOORS_CLIMBED";

    String HEART_RATE = "HEART_RATE";

    String HYDRATION = "HYDRATION";

    String INTENSITY_MINUTES = "INTENSITY_MINUTES";

    String MENSTRUAL_CYCLE_TRACKING = "MENSTRUAL_CYCLE_TRACKING";

    String MUSIC_CONTROL = "MUSIC_CONTROL";

    String NOTIFICATIONS = "NOTIFICATIONS";

    String RESPIRATION = "RESPIRATION";

    String STEPS = "STEPS";

    String STEPS_GOAL = "STEPS_GOAL";

    String STRESS = "STRESS";

    String TIME = "TIME";

    String TIMER = "TIMER";

    String TIME_DATE = "TIME_DATE";

    String VIRB = "VIRB";

    String WEATHER = "WEATHER";
}
