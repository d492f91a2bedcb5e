/*
 * Single type joining the SyncListener and SyncObserver contracts without adding methods.
 */
package com.garmin.health;

public interface CombinedSyncListener extends SyncListener, SyncObserver {

}
