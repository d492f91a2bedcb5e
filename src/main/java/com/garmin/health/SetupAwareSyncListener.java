/*
 * Supplies empty defaults for SyncListener's sync-started and sync-failed callbacks, so
 * implementers may leave those two out.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;

public interface SetupAwareSyncListener extends SyncListener {

    @Override
    default void onSyncStarted(Device device) {
    }

    @Override
    default void onSyncFailed(Device device, SyncException e) {
    }
}
