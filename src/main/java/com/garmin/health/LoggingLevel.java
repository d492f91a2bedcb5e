package com.garmin.health;

/**
 * Control the Garmin Health SDK log level
 * <p>
 * <pre><code>
 * //set the logging level
 *  HealthSDKLogging.setLoggingLevel(LoggingLevel.NORMAL);
 * </code></pre>
 */
public enum LoggingLevel {
    /**
     * The first value is the glogger threshold and the second the SDK's own level. QUIET and
     * VERBOSE use the int extremes for the glogger threshold.
     */
    QUIET(Integer.MAX_VALUE, 5),
    NORMAL(30000, 3),
    DEBUG(10000, 1),
    VERBOSE(Integer.MIN_VALUE, 0);

    private final int gloggerLevelInt;
    private final int healthSdkLevelInt;

    LoggingLevel(int gloggerLevelInt, int healthSdkLevelInt) {
        this.gloggerLevelInt = gloggerLevelInt;
        this.healthSdkLevelInt = healthSdkLevelInt;
    }

    public int getGloggerLevelInt() {
        return gloggerLevelInt;
    }

    public int getHealthSdkLevelInt() {
        return healthSdkLevelInt;
    }
}
