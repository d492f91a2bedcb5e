package com.garmin.health;

/**
 * A sync listener that is told of a device's syncs before the device's setup completes.
 */
public interface SyncListenerDefaults extends com.garmin.health.sync.SyncListener {
}
