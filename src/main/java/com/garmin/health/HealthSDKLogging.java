/*
 * Keeps the SDK's two logging thresholds in static fields and opens the SDK log file.
 * setLoggingLevel writes both thresholds from one LoggingLevel, and the package-private getters
 * read them.
 */
package com.garmin.health;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class HealthSDKLogging {

    /**
     * Starts at 3, the same value NORMAL gives.
     */
    private static int healthSdkLevel = 3;
    private static int gloggerLevel = LoggingLevel.NORMAL.getGloggerLevelInt();

    /**
     * Returns the name of the first LoggingLevel whose glogger value matches, so 10000 gives
     * DEBUG; no match gives null.
     */
    private static String nameOfLevel(int intLevel) {
        for (LoggingLevel level : LoggingLevel.values())
            if (level.getGloggerLevelInt() == intLevel)
                return level.name();
        return null;
    }

    static int getHealthSdkLevel() {
        return healthSdkLevel;
    }

    public static InputStream getSDKLogStream(Context appContext) {
        // Opens logs/gh.log under the app's files directory. Returns null when the file cannot be
        // opened, and the caller must close the stream.
        File logFile = new File(appContext.getFilesDir() + "/logs", "gh.log");

        InputStream logInputStream = null;
        try {
            logInputStream = new FileInputStream(logFile);
        } catch (Exception ignored) {
        }
        return logInputStream;
    }

    /**
     * Set the logging level for the Garmin Health SDK.
     *
     * @param level the logging level for Health SDK internal logging.
     */
    public static void setLoggingLevel(final LoggingLevel level) throws IllegalStateException {
        gloggerLevel = level.getGloggerLevelInt();
        healthSdkLevel = level.getHealthSdkLevelInt();
    }

    static int getGloggerLevel() {
        return gloggerLevel;
    }
}
