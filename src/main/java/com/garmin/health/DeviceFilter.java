package com.garmin.health;

/**
 * Decides, for a device whose connection completed, whether the pairing manager handles it.
 */
public interface DeviceFilter {
    /**
     * @param macAddress address of the device whose connection completed
     * @return true if the device is handled
     */
    boolean handleConnectionCompleted(String macAddress);
}
