/*
 * Readers query by key through the typed getters. Extending Observable lets observers register on
 * the config and be notified after it loads.
 */
package com.garmin.health;

import android.util.Pair;

import java.util.Observable;

/**
 * A source of configuration values by key. RemoteConfigManager starts the one committed to it and
 * answers every reader through it; observers hear when its values have been (re)loaded.
 */
public abstract class RemoteConfig extends Observable {

    /**
     * Loads the values; called by RemoteConfigManager when the config is committed.
     */
    protected abstract void initialize();

    public abstract boolean getBoolean(String configKey);

    public abstract long getLong(String configKey);

    public abstract double getDouble(String configKey);

    public abstract String getString(String configKey);

    /**
     * Every key with its value; JSON values are indented when prettyPrintJSONValues is set.
     */
    public abstract Pair<String, String>[] getAllEntries(boolean prettyPrintJSONValues);

    /**
     * A text that names this config source.
     */
    public abstract String getDescription();
}
