/*
 * Stores the configuration and context in static fields under the class lock; a later initialize
 * replaces both.
 */
package com.garmin.health;

import android.content.Context;

/**
 * Holds the client configuration and application context the device link was started with.
 */
final class ConfigurationInitializer {

    private static ClientConfiguration configuration;
    private static Context appContext;

    private ConfigurationInitializer() {}

    static synchronized void initialize(ClientConfiguration config, Context context) {
        configuration = config;
        // Keeping the application context avoids holding on to a shorter-lived context that was
        // passed in.
        appContext = context.getApplicationContext();
    }
}
