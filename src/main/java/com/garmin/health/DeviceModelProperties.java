package com.garmin.health;

import java.util.EnumSet;

class DeviceModelProperties {

    public static ModelConfig getModelConfig(DeviceModel modelNumber) {
        return modelNumber.modelConfig;
    }

    public static SetupMode getModelSettings(DeviceModel modelNumber) {
        return modelNumber.setupMode;
    }

    public static SyncMode getModelProfile(DeviceModel modelNumber) {
        return modelNumber.syncMode;
    }

    public static boolean isSupportedModel(DeviceModel modelNumber) {
        return !EnumSet.of(
                DeviceModel.CANNONDALE_SPEED_SENSOR,
                DeviceModel.INDEX_S2_SMART_SCALE,
                DeviceModel.MISSION
        ).contains(modelNumber);
    }
}
