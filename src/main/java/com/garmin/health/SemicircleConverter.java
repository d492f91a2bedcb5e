package com.garmin.health;

/**
 * Static utility class to convert Garmin Internal Degrees (in form of semicircles / int32)
 * to degrees (in form of double)
 */
public final class SemicircleConverter {

    static final double INT32_RANGE_SEMICIRCLES = 2.147483648E09;
    /**
     * Equals 180 / 2^31, so 1073741824 semicircles is 90.0 degrees.
     */
    static final double DEGREES_PER_SEMICIRCLE = 8.381903171539307e-08;

    /**
     * Convert Garmin Internal Degrees (semicircles / int32) to IEEE Double Degrees
     *
     * @param semicircles Garmin Internal Degrees
     * @return degrees
     */
    public static double toDegrees(int semicircles) {
        return semicircles * DEGREES_PER_SEMICIRCLE;
    }

    /**
     * Convert IEEE Double Degrees to Garmin Internal Degrees (semicircles / int32)
     *
     * @param degrees degrees
     * @return Garmin Internal Degrees
     */
    public static int toSemicircles(double degrees) {
        // The cast truncates toward zero and clamps at the int limits, so 180.0 gives
        // Integer.MAX_VALUE.
        return (int) (degrees / DEGREES_PER_SEMICIRCLE);
    }
}
