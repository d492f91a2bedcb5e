/*
 * Process-wide singleton over one SharedPreferences file. Reads fall back to 0, 0L or null for
 * missing keys. Booleans are stored as the ints 1 and 0, so a missing key can be told apart from
 * false.
 */
package com.garmin.health;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static final String PREFS_NAME = "health_prefs";

    private static PreferenceStore instance;

    private SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public Long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putInt(key, value ? 1 : 0).apply();
    }

    /**
     * The default of -1 marks an absent key and returns null; any stored value other than 1 reads
     * as false.
     */
    public Boolean getBoolean(String key) {
        int val = preferences.getInt(key, -1);
        return val == -1 ? null : val == 1;
    }
}
