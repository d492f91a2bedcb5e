package com.garmin.health.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation defines the values that may be used for the watch face layout portion of the
 * display settings.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@Retention(RetentionPolicy.SOURCE)
public @interface WatchFace {

    // Source-only constants whose values equal their names. The generic numbers are split between
    // analog (3 to 5) and digital (1, 2, 6 to 8), so each must be named in full.
    String ANALOG_GENERIC_3 = "ANALOG_GENERIC_3";

    String ANALOG_GENERIC_4 = "ANALOG_GENERIC_4";

    String ANALOG_GENERIC_5 = "ANALOG_GENERIC_5";

    String ANALOG_MINIMAL = "ANALOG_MINIMAL";

    String ANALOG_TRADITIONAL = "ANALOG_TRADITIONAL";

    String DIGITAL_BOLD = "DIGITAL_BOLD";

    String DIGITAL_GENERIC_1 = "DIGITAL_GENERIC_1";

    String DIGITAL_GENERIC_2 = "DIGITAL_GENERIC_2";

    String DIGITAL_GENERIC_6 = "DIGITAL_GENERIC_6";

    String DIGITAL_GENERIC_7 = "DIGITAL_GENERIC_7";

    String DIGITAL_GENERIC_8 = "DIGITAL_GENERIC_8";

    String DIGITAL_MODERN = "DIGITAL_MODERN";

    String DIGITAL_TRADITIONAL = "DIGITAL_TRADITIONAL";

}
