package com.garmin.health;

/**
 * Callback that receives device status updates as DeviceStatus objects.
 */
public interface DeviceStatusListener {
    void onDeviceStatus(DeviceStatus status);
}
