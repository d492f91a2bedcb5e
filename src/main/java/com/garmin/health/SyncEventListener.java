/*
 * Combines the data callbacks with prioritized-operation ordering and adds a lookup of each
 * device's sync session.
 */
package com.garmin.health;

/**
 * Follows the device syncs of the session: started and stopped with it, told when a device's setup
 * completes, and keeping the sync session of each device.
 */
public interface SyncEventListener extends DataCallbacks, PrioritizedOperation {
    /**
     * The session is looked up by unit ID and MAC address together.
     */
    SyncFuture2 getSyncSession(long unitId, String macAddress);
}
