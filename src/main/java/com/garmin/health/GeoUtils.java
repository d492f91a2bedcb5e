package com.garmin.health;

/**
 * Special geo util methods. Scales are used for efficiency and accuracy. Scaling is implemented as longs to prevent
 * casting issues.
 */
public class GeoUtils {

    private final static long LOW_DISTANCE_LIMIT = MathUtils.scale(25);
    private final static long EARTH_RADIUS = MathUtils.scale(6378137);

    private final static long DISTANCE_SCALE = MathUtils.divide(LOW_DISTANCE_LIMIT, EARTH_RADIUS);
    private final static long SCALE_SQUARED = DISTANCE_SCALE * (1L << 31L);

    /**
     * Combines the semicircle differences of two points into one approximate value.
     *
     * @param lat1 Latitude Semicircles 1 (lat1 and lon1) for point 1.
     * @param lon1 Longitude Semicircles 1 (lat1 and lon1) for point 1.
     * @param lat2 Latitude Semicircles 2 (lat2 and lon2) for point 2.
     * @param lon2 Longitude Semicircles 2 (lat2 and lon2) for point 2.
     * @return The combined value shifted right by 16 bits.
     */
    public static int approxDistanceSemi(int lat1, int lon1, int lat2, int lon2) {
        int latitudeDiff  = lon2 - lon1;
        int longitudeDiff = lat2 - lat1;

        // The right shift by 16 divides by 65536 and rounds toward negative infinity.
        return MathUtils.approxLength(latitudeDiff, longitudeDiff) >> 16;
    }

    /**
     * Return the distance, given as meters in lat/lon semi-circles using a fast sqrt approx Uses Pythagoras theorem
     * where c2 = a2 + b2. This is where longitude lines merge towards the northern and southern poles.
     *
     * @param lat1 Latitude Semicircles 1 (lat1 and lon1) for point 1.
     * @param lon1 Longitude Semicircles 1 (lat1 and lon1) for point 1.
     * @param lat2 Latitude Semicircles 2 (lat2 and lon2) for point 2.
     * @param lon2 Longitude Semicircles 2 (lat2 and lon2) for point 2.
     * @return The distance in meters as long.
     */
    public static long distanceMeters(int lat1, int lon1, int lat2, int lon2) {

        // The right shift by 1 halves the latitude sum, rounding toward negative infinity.
        int avg_lat = MathUtils.cosSemi((lat1 + lat2) >> 1);

        // Clamp the correction factor to a lower bound
        if (avg_lat < (int) SCALE_SQUARED)
            avg_lat = (int) SCALE_SQUARED;

        // Longitude around pole dramatically shrinks, Y axis is meters which are constant
        // Multiply long axis by correction factor to get distance in meters
        long longitude_length = (int) ((((long) (avg_lat)) * (long) (lon2 - lon1)) >> 31L);
        // The difference is held as a long, so squaring it cannot overflow int. A difference of
        // 2^20 squared is already 2^40.
        long latitude_length  = (long) (lat2 - lat1);
        long squared_distance = (latitude_length * latitude_length) + (longitude_length * longitude_length);

        // The 314/214748364800 number is the average meters per lat/lon semi, within limits of long size
        long result = MathUtils.sqrt(squared_distance) * 6378137L;
        // 2^31 semicircles make half a turn, so one semicircle is pi / 2^31 radians. 314 / (100 *
        // 2^31) uses 3.14 for pi. One semicircle then gives about 6378137 * 3.14 / 2^31, or
        // roughly 0.0093 m. Multiplying before dividing keeps the fraction.
        return (result * (314L)) / (214748364800L);
    }

    /**
     * Converts microdegrees to semicircles
     *
     * @param dec microdegrees
     * @return semicircles
     */
    public static int microDegreesToSemi(int dec) {
        // The multiplication happens in long before dividing, so int cannot overflow. For example,
        // 90,000,000 microdegrees gives 2^30, which is 1073741824.
        return ((int) (((long) dec * 2147483648L) / 180L / 1E06));
    }

    /**
     * Convert decimal degrees to semicircles.
     *
     * @param dec decimal degrees
     * @return semicircles
     */
    public static int degreesToSemi(double dec) {
        // For example, 90.0 gives 1073741824. 180.0 reaches 2^31, which the int cast clamps to
        // Integer.MAX_VALUE.
        return (int) (dec * 2147483648.0 / 180.0);
    }

    /**
     * Convert semicircles to microdegrees.
     *
     * @param semi semicircles
     * @return microdegrees
     */
    public static int semiToMicroDegrees(long semi) {
        // For example, 1073741824 semicircles gives 90,000,000 microdegrees.
        return (int) (((double) semi * 180.0) / 2147483648.0 * 1000000);

    }

    /**
     * Convert semicircles to decimal degrees
     *
     * @param semi semicircles
     * @return decimal degrees
     */
    public static double semiToDegrees(int semi) {
        return (((double) semi * 180.0) / 2147483648.0);
    }

}
