package com.garmin.health;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention drops the annotation after compilation; the int constants are inlined where
 * used.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolConstants {
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;

    int DEFAULT_TIMEOUT_MS = 2000;

    /** The FIT sport code that names no sport (Sport2.INVALID). */
    int INVALID_SPORT = 255;
}
