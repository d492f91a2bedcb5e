/*
 * A one-method hook that takes the MAC address of the device to drop.
 */
package com.garmin.health;

/**
 * Drops a forgotten device from the device manager.
 */
interface DeviceForgetDelegate {
    void forgetDevice(String macAddress);
}
