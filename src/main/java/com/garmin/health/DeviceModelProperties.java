/*
 * Static lookups that return the setup option, setup type and sync profile stored on a DeviceModel
 * constant.
 */
package com.garmin.health;

import java.util.EnumSet;

class DeviceModelProperties {

    public static SetupOption getModelConfig(DeviceModel modelNumber) {
        return modelNumber.setupOption;
    }

    public static SetupType getModelSettings(DeviceModel modelNumber) {
        return modelNumber.setupType;
    }

    public static SyncProfileType getModelProfile(DeviceModel modelNumber) {
        return modelNumber.syncProfileType;
    }

    /**
     * A new EnumSet is built per call; any model outside these three, including null, counts as
     * supported.
     */
    public static boolean isSupportedModel(DeviceModel modelNumber) {
        return !EnumSet.of(
                DeviceModel.CANNONDALE_SPEED_SENSOR,
                DeviceModel.INDEX_S2_SMART_SCALE,
                DeviceModel.MISSION
        ).contains(modelNumber);
    }
}
