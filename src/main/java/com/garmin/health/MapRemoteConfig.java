/*
 * Backs RemoteConfig with one string map captured in initialize. Each typed getter parses the
 * stored string on every call, and getAllEntries lists the pairs in key order.
 */
package com.garmin.health;

import android.util.Pair;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A config whose values are strings loaded once into a map; missing keys read as false, 0 or null.
 */
abstract class MapRemoteConfig extends RemoteConfig {
    /**
     * Empty until initialize runs, so every getter called before that sees a missing key.
     */
    private Map<String, String> values = Collections.emptyMap();

    /**
     * The values, read when the config is started.
     */
    protected abstract Map<String, String> load();

    @Override
    protected void initialize() {
        Map<String, String> loaded = load();
        // Copying into a TreeMap sorts the keys for getAllEntries and detaches the map from later
        // changes to the loaded one. A null load leaves the config empty.
        values = loaded != null ? new TreeMap<>(loaded) : Collections.<String, String>emptyMap();
    }

    @Override
    public boolean getBoolean(String configKey) {
        // Only "true" in any letter case gives true; null, "1" and "yes" all give false.
        return Boolean.parseBoolean(values.get(configKey));
    }

    @Override
    public long getLong(String configKey) {
        return RemoteConfigUtil.parseLongOrDefault(configKey, values.get(configKey), 0L);
    }

    @Override
    public double getDouble(String configKey) {
        return RemoteConfigUtil.parseDoubleOrDefault(configKey, values.get(configKey), 0.0);
    }

    @Override
    public String getString(String configKey) {
        return values.get(configKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Pair<String, String>[] getAllEntries(boolean prettyPrintJSONValues) {
        Pair<String, String>[] entries = new Pair[values.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Each value is either pretty-printed or passed through unchanged, so the array has
            // exactly one pair per key.
            String value = prettyPrintJSONValues ? RemoteConfigUtil.prettyPrintJson(entry.getValue()) : entry.getValue();
            entries[i++] = new Pair<>(entry.getKey(), value);
        }
        return entries;
    }
}
