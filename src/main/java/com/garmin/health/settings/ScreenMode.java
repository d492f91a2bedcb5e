package com.garmin.health.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation defines the values that may be used as screen mode settings on the device.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@Retention(RetentionPolicy.SOURCE)
public @interface ScreenMode {
    // Source-only constants. Each value is the plain string equal to its constant name.
    String SINGLE = "SINGLE";
    String SPLIT_HORIZONTAL = "SPLIT_HORIZONTAL";
    String SPLIT_VERTICAL = "SPLIT_VERTICAL";
}
