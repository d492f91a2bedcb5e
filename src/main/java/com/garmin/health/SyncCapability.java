/*
 * Names the device by both MAC address and unit ID; the flag can hold back software updates for
 * that one request.
 */
package com.garmin.health;

/**
 * Requests a sync of a connected device.
 */
public interface SyncCapability {
    void requestSync(String macAddress, long unitId, boolean suppressSoftwareUpdate);
}
