package com.garmin.health;

import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;

/**
 * A sync listener of the device manager's own that acts only on a completed sync.
 */
interface InternalSyncListener extends SyncListener {

    @Override
    default void onSyncFailed(Device device, SyncException error) {}

    @Override
    default void onSyncStarted(Device device) {}
}
