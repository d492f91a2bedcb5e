/*
 * Ignores the model: every call, even with null, returns R.drawable.health_logo.
 */
package com.garmin.health;

/**
 * Image resources of the device models. The library ships one device image, used for every model.
 */
public final class DeviceImages {
    private DeviceImages() {
    }

    public static int getImageResource(DeviceModel deviceModel) {
        return R.drawable.health_logo;
    }
}
