package com.garmin.health;

/**
 * Helper class for converting Android system time to Garmin time
 */
public class GarminTime {
    /**
     * This is the number of seconds between the Unix epoch and the Garmin epoch. For example,
     * 631065600000 ms converts to Garmin time 0.
     */
    public static final long GARMIN_EPOCH_OFFSET_SECONDS = 631065600;

    /**
     * Convert Android time in ms to Garmin time in sec
     *
     * @param millis Android ms time
     * @return Garmin sec time
     */
    public static long toGarminTime(long millis) {
        // Integer division drops any leftover milliseconds, so 631065600999 converts to 0 and
        // comes back as 631065600000. Times before the Garmin epoch come out negative.
        return millis / 1000 - GARMIN_EPOCH_OFFSET_SECONDS;
    }

    /**
     * Convert Garmin time in sec to Android time in ms
     *
     * @param time in Garmin time
     * @return time since unix time in millis
     */
    public static long fromGarminTime(long time) {
        return (time + GARMIN_EPOCH_OFFSET_SECONDS) * 1000;
    }
}
