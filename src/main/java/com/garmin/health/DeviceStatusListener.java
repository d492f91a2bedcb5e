package com.garmin.health;

/**
 * Callback that receives the message listeners to register.
 */
public interface DeviceStatusListener {
    void onDeviceStatus(MessageListener9 status);
}
