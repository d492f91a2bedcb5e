/*
 * Immutable holder for what the listener service needs: the application context, a remote
 * configuration, an app callback, and one switch each for smart notifications and music controls.
 * It is built through the nested Builder, whose build() refuses a missing context; the other
 * values may stay null or false. The remote config and feature getters are package-private, so
 * only code in this package can read them.
 */
package com.garmin.android.gncs;

import android.content.Context;

import com.garmin.health.AppCallback;
import com.garmin.health.RemoteConfig;

/**
 * Essential resources required by the gnc-listener module
 */
public final class ListenerConfig {

    private final AppCallback appCallback;
    private final Context appContext;
    private final RemoteConfig remoteConfig;
    private final boolean smartNotificationsSupported;
    private final boolean musicControlsSupported;

    /**
     * This constructor does no checks; the non-null context is enforced only by Builder.build().
     */
    public ListenerConfig(Context appContext, RemoteConfig remoteConfig, AppCallback appCallback, boolean smartNotificationsSupported, boolean musicControlsSupported) {
        this.appContext = appContext;
        this.remoteConfig = remoteConfig;
        this.appCallback = appCallback;
        this.smartNotificationsSupported = smartNotificationsSupported;
        this.musicControlsSupported = musicControlsSupported;
    }

    public AppCallback getAppCallback() {
        return appCallback;
    }

    public Context getAppContext() {
        return appContext;
    }

    RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    boolean isMusicControlsSupported() {
        return musicControlsSupported;
    }

    boolean isSmartNotificationsSupported() {
        return smartNotificationsSupported;
    }

    @Override
    public String toString() {
        return "GNCSListenerServiceConfig{" +
               "appContext=" + appContext +
               ", remoteConfig=" + remoteConfig +
               ", appCallback=" + appCallback +
               ", smartNotificationsSupported=" + smartNotificationsSupported +
               ", musicControlsSupported=" + musicControlsSupported +
               '}';
    }

    /**
     * Each setter returns the builder so calls can be chained, and calling a setter again
     * overwrites the earlier value.
     */
    public static class Builder {

        private Context appContext = null;
        private RemoteConfig remoteConfig = null;
        /**
         * Defaults to false, like the music flag.
         */
        private boolean smartNotificationsSupported;
        private AppCallback appCallback = null;
        private boolean musicControlsSupported = false;


        public Builder setAppContext(Context ctx) {
            // Keeps the application context rather than the one passed in. A null ctx throws
            // NullPointerException here, before build() is reached.
            this.appContext = ctx.getApplicationContext();
            return this;
        }

        public Builder setSmartNotificationsSupported(boolean supported) {
            this.smartNotificationsSupported = supported;
            return this;
        }

        public Builder setRemoteConfig(RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public Builder setAppCallback(AppCallback appCb) {
            this.appCallback = appCb;
            return this;
        }

        public Builder setMusicControlsSupported(boolean supported) {
            this.musicControlsSupported = supported;
            return this;
        }

        /**
         * Only the context is required. The remote config and callback pass through as null when
         * unset.
         */
        public ListenerConfig build() {
            if (appContext == null) {
                throw new NullPointerException("Missing appContext");
            }
            return new ListenerConfig(appContext, remoteConfig, appCallback, smartNotificationsSupported, musicControlsSupported);
        }
    }
}
