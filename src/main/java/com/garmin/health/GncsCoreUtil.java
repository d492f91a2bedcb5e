/*
 * Static logging and package-lookup helpers that share one logger. The error overloads drop calls
 * whose tag or exception is null, and getVersionCode reads an installed package's version code,
 * logging lookup failures instead of throwing them.
 */
package com.garmin.health;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.slf4j.Logger;

public class GncsCoreUtil {
    public static final String LOG_TAG = "GNCS#";
    private static final Logger LOGGER = LogUtil.getLogger("GNCS#");

    public static void debug(String message) {
        LOGGER.debug(message);
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }

    /**
     * Uses the exception's class name as the log message, so a null exception logs nothing.
     */
    public static void logException(Exception exception) {
        if (exception != null) {
            logError(exception.getClass().getName(), exception);
        }

    }

    /**
     * Returns null when the context has no package manager or the package is not installed; the
     * NameNotFoundException is logged, not rethrown.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        if (packageManager != null) {
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                logError("GNCSCoreUtil.getPackageInfo", e);
            }
        }

        return packageInfo;
    }

    public static void logError(String tag, Exception exception) {
        if (tag != null && exception != null) {
            LOGGER.error(tag, exception);
        }

    }

    public static void logError(String tag, Throwable throwable) {
        if (tag != null && throwable != null) {
            LOGGER.error(tag, throwable);
        }

    }

    /**
     * Returns -1 for a null or empty package name and for any package the lookup cannot find, so
     * callers must treat -1 as absent.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = getPackageInfo(context, packageName);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        }

        return -1;
    }

}
