/*
 * Lookup contract for device models: resolve a model from two strings, list all models, and fetch
 * a model's settings schema or definition.
 */
package com.garmin.health;

import com.garmin.health.settings.DeviceSettingsSchema;

import java.util.Set;

public interface DeviceRegistry2 {
    DeviceModel findModel(String first, String second);

    DeviceSettingsSchema getSettingsSchema(DeviceModel model);

    Set<DeviceModel> getAllModels();

    DeviceDefinition2 getDeviceInfo(DeviceModel model);
}
