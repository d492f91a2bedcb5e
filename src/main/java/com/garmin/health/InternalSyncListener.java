/*
 * Turns the failed and started callbacks into no-ops, so an implementer overrides only the
 * completion callback to act.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncException;

/**
 * A sync listener of the device manager's own that acts only on a completed sync, also one made
 * before the device's setup completes (the sync that finishes a setup).
 */
interface InternalSyncListener extends SyncListenerDefaults {

    @Override
    default void onSyncFailed(Device device, SyncException error) {}

    @Override
    default void onSyncStarted(Device device) {}
}
