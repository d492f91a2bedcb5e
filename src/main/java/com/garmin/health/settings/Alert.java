/*
 * Gathers the device alert setting names as string constants, reachable as Alert.MOVE and so on,
 * and lists them all in values. With SOURCE retention the annotation itself is dropped at compile
 * time. The constants are implicitly public static final fields, so they stay usable at run time.
 */
package com.garmin.health.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation defines the values that may be used as alert settings on the device.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@Retention(RetentionPolicy.SOURCE)
public @interface Alert {
    // Each value is the plain string equal to its constant name.
    String MOVE = "MOVE";
    String ACTIVITY_DETECTION = "ACTIVITY_DETECTION";
    String ABNORMAL_HEART_RATE = "ABNORMAL_HEART_RATE";
    String PUSH_NOTIFICATIONS = "PUSH_NOTIFICATIONS";
    String GOAL_NOTIFICATIONS = "GOAL_NOTIFICATIONS";
    String STRESS_LEVEL = "STRESS_LEVEL";
    String HOURLY_CHIME = "HOURLY_CHIME";
    String HYDRATION = "HYDRATION";
    // A new alert must also be added to values, or code that walks values will not see it.
    String SPO2_DETECTION = "SPO2_DETECTION";

    /** Every alert name above. */
    String[] values = {MOVE, ACTIVITY_DETECTION, ABNORMAL_HEART_RATE, PUSH_NOTIFICATIONS,
            GOAL_NOTIFICATIONS, STRESS_LEVEL, HOURLY_CHIME, HYDRATION, SPO2_DETECTION};
}
