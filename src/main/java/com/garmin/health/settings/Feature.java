package com.garmin.health.settings;

/**
 * Features used to determine if a feature is supported
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public enum Feature {
    // Capabilities a device can be asked whether it supports.
    NOTIFICATIONS,
    DATA_LOGGING,
    CONNECT_IQ_APP_LAUNCH,
    ON_DEMAND_BATTERY_PERCENTAGE,
    ENHANCED_SLEEP,
    PERSISTENT_CONNECTION,
    CONNECT_IQ_APP_MANAGEMENT,
    GYM_MODE,
    REAL_TIME_SETTINGS
}
