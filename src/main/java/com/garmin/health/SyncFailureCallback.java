/*
 * A single-method callback the host implements; it gets the library's context, the device's unit
 * ID, a numeric failure type and the library's failure value.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;

/**
 * Told by the sync library when a device reports that a file transfer failed on its side.
 */
public interface SyncFailureCallback
{
    void onFailure(Context context, long unitId, int failureType, DeviceSyncErrors.DeviceFailure failure);
}
