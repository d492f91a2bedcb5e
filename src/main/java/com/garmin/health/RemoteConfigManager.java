package com.garmin.health;

import android.content.Context;

public class RemoteConfigManager {
    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance.
     */
    private static RemoteConfigManager instance = new RemoteConfigManager();

    /**
     * Empty constructor
     */
    private RemoteConfigManager() {}

    /**
     * Creates a new builder
     *
     * @return ConfigBuilder
     */
    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    /**
     * Gets an instance for RemoteConfigManager
     *
     * @return RemoteConfigManager
     */
    public static RemoteConfigManager getInstance() {
        return instance;
    }

    private ConfigSource configSource;

    /**
     * Gets the {@link ConfigSource} of the last applied {@link ConfigEditor}.
     *
     * @return ConfigSource
     */
    public ConfigSource getConfigSource() { return configSource; }

    private RemoteConfigClient remoteConfig;

    /**
     * Provides access to the underlying RemoteConfig object.
     *
     * @return RemoteConfig
     * @throws IllegalStateException if no {@link ConfigEditor} has been applied yet
     */
    public RemoteConfig getRemoteConfig() {
        // Stays null until the first ConfigEditor.commit().
        if (remoteConfig != null) { return remoteConfig; }
        throw new IllegalStateException("RemoteConfigManager has not initialized. Call config() for initialization.");
    }

    /**
     * Only reachable through ConfigEditor.commit().
     */
    void apply(ConfigEditor configEditor) {
        // The source is overwritten on every apply, so it always reflects the latest editor.
        configSource = configEditor.getSource();
        // The first apply creates the client. Later applies update that same client, so an object
        // previously returned by getRemoteConfig keeps seeing the new configuration.
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfigClient(configEditor.getRemoteConfig());
        } else {
            remoteConfig.update(configEditor.getRemoteConfig());
        }
        // start() runs on every apply, including after an update.
        remoteConfig.start();
    }

    /**
     * Available configuration sources.
     */
    public enum ConfigSource {
        /** Use Firebase as the source for configuration */
        Firebase,
        /** Use Garmin Connect as the source for configuration */
        GarminConnect,
        /** Use Local resources as the source for configuration */
        Local,
        /** Custom source for configuration */
        Custom
    }

    /**
     * Builder class to make RemoteConfig instances.
     */
    public static class ConfigBuilder {

        /**
         * Empty constructor
         */
        public ConfigBuilder() {}

        /**
         * Creates configuration options.
         *
         * @param context Application Context
         * @param configResId Resource Id for the default configuration
         * @return Options
         */
        public RemoteConfigStub.Options createStubOptions(Context context, int configResId) {
            return new RemoteConfigStub.Options(context, configResId);
        }

        /**
         * Creates configuration options.
         *
         * @param context Application Context
         * @param configResId Resource Id for the default configuration
         * @return Options
         */
        public DefaultsRemoteConfig.Options createDefaultsOptions(Context context, int configResId) {
            return new DefaultsRemoteConfig.Options(context, configResId);
        }

        /**
         * Creates configuration options.
         *
         * @param context Application Context
         * @param configResId Resource Id for the default configuration
         * @return Options
         */
        public ResourceRemoteConfig.Options createResourceOptions(Context context, int configResId) {
            return new ResourceRemoteConfig.Options(context, configResId);
        }

        /**
         * Creates provider using a given remoteConfig
         *
         * @param remoteConfig RemoteConfig
         * @return RemoteConfigProvider
         */
        public RemoteConfigProvider createProvider(RemoteConfig remoteConfig) {
            return new RemoteConfigProvider(remoteConfig);
        }
    }

    /**
     * getSource and getRemoteConfig are package-private, so only subclasses in this package can
     * supply an editor.
     */
    public abstract static class ConfigEditor {

        /**
         * Applies this editor's source and RemoteConfig to the {@link RemoteConfigManager}.
         */
        public final void commit() { RemoteConfigManager.getInstance().apply(this); }

        abstract ConfigSource getSource();

        abstract RemoteConfig getRemoteConfig();
    }

}
