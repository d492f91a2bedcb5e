/*
 * Looks up a device's setup capability, keyed by its MAC address string.
 */
package com.garmin.health;

/**
 * Gives the setup capability of a connected device, or null when it has none.
 */
public interface SetupCapabilityProvider {
    DeviceSetupCapability getSetupCapability(String macAddress);
}
