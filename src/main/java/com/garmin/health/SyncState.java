/*
 * Three constants, NEW, REQUESTED and FINISHED; ordinals follow declaration order.
 */
package com.garmin.health;

/**
 * The point a device's sync had reached when its session was opened (see SyncFuture.create).
 */
public enum SyncState {
    NEW,
    REQUESTED,
    FINISHED
}
