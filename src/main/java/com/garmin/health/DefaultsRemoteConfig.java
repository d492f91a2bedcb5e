/*
 * Builds a config whose entries RemoteConfigUtil parses from an XML resource. Options carries the
 * context and resource id so that RemoteConfigManager can build one as a Local source.
 */
package com.garmin.health;

import android.content.Context;

import java.util.Map;

/**
 * Config read from an XML resource of key and value elements (the remote-config defaults format).
 */
public class DefaultsRemoteConfig extends MapRemoteConfig {
    private final Context context;
    private final int configResId;

    public DefaultsRemoteConfig(Context context, int configResId) {
        // Holding the application context keeps the config from holding a passed-in Activity.
        this.context = context.getApplicationContext();
        this.configResId = configResId;
    }

    @Override
    protected Map<String, String> load() {
        // Parses the resource again on every call; nothing is cached here.
        return RemoteConfigUtil.parseXmlConfig(context, configResId);
    }

    @Override
    public String getDescription() {
        return "Defaults from XML resource " + configResId;
    }

    /**
     * Commits a DefaultsRemoteConfig for the resource to RemoteConfigManager.
     */
    public static class Options extends RemoteConfigManager.ConfigEditor {
        private final Context context;
        private final int configResId;

        public Options(Context context, int configResId) {
            this.context = context;
            this.configResId = configResId;
        }

        @Override
        RemoteConfigManager.ConfigSource getSource() {
            return RemoteConfigManager.ConfigSource.Local;
        }

        @Override
        RemoteConfig getRemoteConfig() {
            // Builds a new instance on each call; its constructor switches to the application
            // context.
            return new DefaultsRemoteConfig(context, configResId);
        }
    }
}
