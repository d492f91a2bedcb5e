package com.garmin.health;

/**
 * The device manager's side of the device link: told when a device's connection has completed.
 */
public interface ConnectionCallbacks {

    /**
     * Marks the device at this address connected and tells how it stands with pairing, or null
     * when no paired device has this address.
     */
    PairingStatus connectDevice(String macAddress);
}
