package com.garmin.health.settings;

import android.content.Context;

import com.garmin.health.DeviceModel;
import com.garmin.health.DeviceRegistry;
import com.garmin.health.GarminLogger;
import com.garmin.health.SettingsLoader;

/**
 * Utility class to get default device and unit settings for a device.
 */
public final class PairSettingsUtil {
    private static final GarminLogger logger = GarminLogger.getLogger(PairSettingsUtil.class);

    /**
     * Returns default device settings for a given device
     * @param applicationContext Application context.
     * @param model The device for which the default settings will be built
     *
     * @return Default device settings, or null if they could not be built
     */
    public static DeviceSettings getDefaultDeviceSettings(Context applicationContext,
                                                          DeviceModel model) {
        // Stays null when anything below fails, so callers must handle a null result.
        DeviceSettings defaultDeviceSettings = null;

        try {
            // Passes the application context, so the registry never receives a shorter-lived
            // context from the caller.
            DeviceRegistry deviceRegistry = new DeviceRegistry(applicationContext.getApplicationContext());
            defaultDeviceSettings = SettingsLoader.createDefaultSettings(
                    deviceRegistry.getDeviceInfo(model).getDeviceSettingsSchema()).deviceSettings();
        } catch (Throwable t) {
            // Catches Throwable, so any failure, errors included, ends as a logged message and a
            // null return.
            logger.errorWithThrowable("Error building default device settings, DeviceDefinitionManager" +
                    " could not be accessed.", t);
        }

        return defaultDeviceSettings;
    }

    /**
     * Returns default unit settings for a given device
     * @param applicationContext Application context.
     * @param model The device for which the default settings will be built
     *
     * @return Default unit settings, or null if they could not be built
     */
    public static UnitSettings getDefaultUnitSettings(Context applicationContext,
                                                      DeviceModel model) {

        UnitSettings defaultUnitSettings = null;

        try {
            DeviceRegistry deviceRegistry = new DeviceRegistry(applicationContext.getApplicationContext());
            // Builds the complete default settings and keeps only the unit part. Each call creates
            // a new registry.
            defaultUnitSettings = SettingsLoader.createDefaultSettings(
                    deviceRegistry.getDeviceInfo(model).getDeviceSettingsSchema()).unitSettings();
        } catch (Throwable t) {
            logger.errorWithThrowable("Error building default device settings, DeviceDefinitionManager"+
                    " could not be accessed.", t);
        }

        return defaultUnitSettings;
    }
}
