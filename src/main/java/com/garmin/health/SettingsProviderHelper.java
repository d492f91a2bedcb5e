/*
 * A static holder that the initialize method fills in one step under the class lock, so each call
 * replaces all four references together; the private constructor keeps the class from being
 * instantiated.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;

/**
 * Holds what the device manager's settings are resolved against: the application context, the
 * SDK's arguments, the host configuration of the device link and the lookup of known devices.
 * Each new device manager replaces them.
 */
final class SettingsProviderHelper {

    private static Context appContext;
    private static InitArgs initArgs;
    private static SdkDelegate configuration;
    private static DeviceProvider deviceProvider;

    private SettingsProviderHelper() {}

    static synchronized void initialize(Context context, InitArgs args, SdkDelegate hostConfiguration,
                                        DeviceProvider devices) {
        // Keeping only the application context stops a static field from holding a short-lived
        // context; a null context throws here, before any field changes.
        appContext = context.getApplicationContext();
        initArgs = args;
        configuration = hostConfiguration;
        deviceProvider = devices;
    }
}
