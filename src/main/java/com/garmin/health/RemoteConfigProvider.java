/*
 * Commits a RemoteConfig built by the app, with the source tagged Custom so RemoteConfigManager
 * can tell it from other sources.
 */
package com.garmin.health;

/**
 * Commits a config the app built itself to RemoteConfigManager.
 */
public class RemoteConfigProvider extends RemoteConfigManager.ConfigEditor {
    private final RemoteConfig remoteConfig;

    public RemoteConfigProvider(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    RemoteConfigManager.ConfigSource getSource() {
        return RemoteConfigManager.ConfigSource.Custom;
    }

    @Override
    RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
