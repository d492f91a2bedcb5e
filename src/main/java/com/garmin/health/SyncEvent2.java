/*
 * Maps each subscribable event to the broadcast action strings a receiver has to register for to
 * catch it; the varargs constructor lets one event carry one or more actions.
 */
package com.garmin.health;

/**
 * Sync events a receiver can subscribe to; each one stands for the broadcast actions that the sync
 * library sends for it.
 */
public enum SyncEvent2
{
    /**
     * The only event with two actions, so both the start and the finish broadcasts count as this
     * event.
     */
    SYNC_ACTIVE("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_STARTED",
            "com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_FINISHED"),
    OVERALL_PROGRESS("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_TRANSFER_PROGRESS"),
    SYNC_DENIED("com.garmin.android.lib.connectdevicesync.ACTION_SYNC_REQUEST_DENIED");

    private final String[] broadcastActions;

    SyncEvent2(String... broadcastActions)
    {
        this.broadcastActions = broadcastActions;
    }

    public String[] getBroadcastActions()
    {
        // Returns a copy, so a caller cannot change the array that every user of the constant
        // shares.
        return broadcastActions.clone();
    }
}
