/*
 * Process-wide settings of the notification module, held in a volatile singleton that init
 * replaces and getInstance reads. RemoteConfig values are read on every call, not cached, so
 * changes to them show at once; the Wear checks ask the PackageManager each time.
 */
package com.garmin.health;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garmin.android.gncs.NotificationInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the smart-notification module, set up by GNCSListenerService.init: the values come
 * from the app's RemoteConfig (JSON arrays of package and category names, flags for the protocol
 * logs) and from the phone itself (watch or Wear companion). Without a RemoteConfig nothing is
 * excluded or restricted and the detail logs stay off.
 */
public final class AppConfig {
    private static final String EXCLUDED_PACKAGES_KEY = "gncs_excluded_packages";
    private static final String RESTRICTED_CATEGORIES_KEY = "gncs_restricted_categories";
    private static final String LOGGING_KEY = "gncs_logging_enabled";
    private static final String VERBOSE_LOGGING_KEY = "gncs_verbose_logging_enabled";
    private static final String WEAR_COMPANION_PACKAGE = "com.google.android.wearable.app";

    /**
     * Null until init runs; isSmartNotificationsEnabled tests exactly this.
     */
    private static volatile AppConfig instance;

    private final Context appContext;
    private final RemoteConfig remoteConfig;

    private AppConfig(Context appContext, RemoteConfig remoteConfig) {
        this.appContext = appContext;
        this.remoteConfig = remoteConfig;
    }

    public static void init(Context context, RemoteConfig remoteConfig) {
        GncsCoreUtil.debug("AppConfig.init");
        // Only the application context is kept, so the Activity or Service passed in is not held.
        // Calling init again swaps in a new instance.
        instance = new AppConfig(context.getApplicationContext(), remoteConfig);
    }

    public static AppConfig getInstance() {
        AppConfig config = instance;
        if (config == null) {
            // Callers that may run before init can check isSmartNotificationsEnabled first to
            // avoid this exception.
            throw new IllegalStateException("App's onCreate must call GNCSListenerService.init() before obtaining instance");
        }
        return config;
    }

    public static AppConfig current() {
        return getInstance();
    }

    /**
     * Smart notifications are on once the listener service set them up.
     */
    public static boolean isSmartNotificationsEnabled() {
        return instance != null;
    }

    public boolean isLoggingEnabled() {
        return remoteConfig != null && remoteConfig.getBoolean(LOGGING_KEY);
    }

    public boolean isVerboseLoggingEnabled() {
        return remoteConfig != null && remoteConfig.getBoolean(VERBOSE_LOGGING_KEY);
    }

    public boolean isCategoryRestricted(NotificationInfo.Category category) {
        // Compares enum constant names, so the JSON must list names such as SMS or EMAIL exactly.
        // A null category is never restricted.
        return category != null && readList(RESTRICTED_CATEGORIES_KEY).contains(category.name());
    }

    public List<String> getExcludedPackages() {
        return readList(EXCLUDED_PACKAGES_KEY);
    }

    /**
     * The phone is itself a watch.
     */
    public boolean isWearOs() {
        return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    /**
     * The Wear companion app is installed, so notifications may carry wearable actions.
     */
    public boolean isAndroidWear() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is turned into false.
            appContext.getPackageManager().getPackageInfo(WEAR_COMPANION_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Parses the JSON array of strings under key into a new list on each call. No RemoteConfig, or
     * a null or empty string, gives an empty list. A parse failure is logged and whatever was read
     * before it is returned, which is nothing when the array itself is malformed.
     */
    private List<String> readList(String key) {
        List<String> values = new ArrayList<>();
        String json = remoteConfig != null ? remoteConfig.getString(key) : null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getString(i));
                }
            } catch (JSONException e) {
                GncsCoreUtil.logError("AppConfig.readList(" + key + ")", e);
            }
        }
        return values;
    }
}
