package com.garmin.health

/**
 * Sync Listener notifications
 */
interface SyncListener3 {
    /**
     * A Sync Error has occurred.
     * @param e - the error that occurred
     */
    fun onSyncError(e: OperationException)

    /**
     * A sync has been requested.
     * @param shouldSync - whether a sync should be performed.
     */
    fun onSyncRequested(shouldSync: Boolean)
}
