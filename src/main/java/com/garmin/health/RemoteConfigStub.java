/*
 * RemoteConfig implementation that reads no configuration and returns fixed defaults: false, 0,
 * 0.0, null for strings and the description, and an empty entries array. initialize does nothing,
 * and Options ignores its arguments.
 */
package com.garmin.health;

import android.content.Context;
import android.util.Pair;

public class RemoteConfigStub extends RemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    public static class Options {
        public Options(Context context, int defaultConfig) {

        }
    }


    @Override
    public boolean getBoolean(String configKey) {
        return false;
    }

    @Override
    public Pair<String, String>[] getAllEntries(boolean prettyPrintJSONValues) {
        // A zero-length array, so callers iterating over the entries see nothing.
        return new Pair[0];
    }

    @Override
    public double getDouble(String configKey) {
        return 0.0;
    }

    @Override
    protected void initialize() {

    }

    @Override
    public long getLong(String configKey) {

        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getString(String configKey) {
        return null;
    }
}
