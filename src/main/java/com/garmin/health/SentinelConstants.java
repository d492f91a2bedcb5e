package com.garmin.health;

public class SentinelConstants {
    /**
     * Large float sentinel value.
     */
    @SuppressWarnings("WeakerAccess")
    public static final float LARGE_SENTINEL = 1e25f;
}
