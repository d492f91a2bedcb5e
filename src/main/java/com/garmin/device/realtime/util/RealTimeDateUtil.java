/*
 * Converts packet timestamps, widening the signed int with & 0xFFFFFFFFL so that -1 becomes
 * 4294967295 seconds before fromGarminTime.
 */
package com.garmin.device.realtime.util;

import com.garmin.health.GarminTime;

/** Time conversions for real-time packets. */
public final class RealTimeDateUtil {
    private RealTimeDateUtil() {}

    /** Garmin-epoch seconds (an unsigned 32-bit value) to Unix milliseconds. */
    public static long convertGarminEpochToUnixEpoch(int garminSeconds) {
        return GarminTime.fromGarminTime(garminSeconds & 0xFFFFFFFFL);
    }
}
