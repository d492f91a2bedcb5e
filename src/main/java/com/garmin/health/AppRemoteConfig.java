/*
 * Hands out one shared instance that guards reads of remote configuration values. Until initialize
 * has been called, each getter logs an error under TAG and returns null; afterwards it forwards
 * the key to RemoteConfigManager's current remote config and returns that result unchanged.
 */
package com.garmin.health;

import android.util.Log;
import android.util.Pair;

public class AppRemoteConfig {
    private static final String TAG = "DefaultAppRemoteConfig";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AppRemoteConfig instance = null;
    private boolean initialized = false;

    private AppRemoteConfig() {
    }

    public static AppRemoteConfig getInstance() {
        if (instance == null) {
            instance = new AppRemoteConfig();
        }
        return instance;
    }

    /**
     * The props argument is never read; the call only sets the flag that lets the getters reach
     * RemoteConfigManager.
     */
    public void initialize(final ConnectConfig props) {
        initialized = true;
    }

    /**
     * A null result can mean the config is not yet initialized, so callers that unbox it must
     * check first.
     */
    public Boolean getBoolean(final String keyName) {
        if (initialized) {
            return RemoteConfigManager.getInstance().getRemoteConfig().getBoolean(keyName);
        } else {
            Log.e(TAG, "getBoolean(" + keyName + "): config not initialized");
            return null;
        }
    }

    public Long getLong(final String keyName) {
        if (initialized) {
            return RemoteConfigManager.getInstance().getRemoteConfig().getLong(keyName);
        } else {
            Log.e(TAG, "getLong(" + keyName + "): config not initialized");
            return null;
        }
    }

    public String getString(final String keyName) {
        if (initialized) {
            return RemoteConfigManager.getInstance().getRemoteConfig().getString(keyName);
        } else {
            Log.e(TAG, "getString(" + keyName + "): config not initialized");
            return null;
        }
    }

    public Pair<String, String>[] getConfigurationPairs(boolean prettyPrintJSONValues) {
        if (initialized) {
            return RemoteConfigManager.getInstance().getRemoteConfig().getAllEntries(prettyPrintJSONValues);
        } else {
            Log.e(TAG, "getConfigurationPairs(): config not initialized");
            return null;
        }
    }
}
