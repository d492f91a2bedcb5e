/*
 * A callback told when a device connects, disconnects or fails with a code; only
 * onServiceDisconnected has a body, and it is empty.
 */
package com.garmin.health;

import com.garmin.health.bluetooth.FailureCode;

/**
 * Listens to device connection changes.
 */
public interface DeviceConnectionStateListener {
    void onDeviceConnected(Device device);

    void onDeviceDisconnected(Device device);

    void onDeviceConnectionFailed(Device device, FailureCode failureCode);

    default void onServiceDisconnected() {}
}
