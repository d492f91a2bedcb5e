/*
 * Two callbacks: onDeviceProfileChanged hands over the device's profile, and terminate ends the
 * operation.
 */
package com.garmin.health;

import com.garmin.device.datatypes.DeviceProfile;

/**
 * Life cycle of a sync operation: it is told of the device it syncs and is ended with terminate.
 */
public interface SyncLifecycle
{
    void onDeviceProfileChanged(DeviceProfile deviceProfile);

    void terminate();
}
