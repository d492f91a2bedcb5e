/*
 * syncDevice returns a future for the logged-data sync of one device; isSyncEnabled answers, by
 * unit ID, whether that sync applies to a device.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runs the logged-data sync of a device; the standard sync hands the device on to it once it has
 * finished.
 */
public interface SyncController {
    ListenableFuture<Void> syncDevice(CoreDevice device);

    boolean isSyncEnabled(long unitId);
}
