package com.garmin.health;

/**
 * Marks a sync listener that relays events to a bound client's {@link DeviceListener}.
 * SyncListenerDispatcher keeps these apart from the listeners registered in this process.
 */
interface DeviceSyncListener {
}
