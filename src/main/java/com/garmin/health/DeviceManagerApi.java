package com.garmin.health;

/**
 * The data side that the device manager is built on.
 */
interface DeviceManagerApi extends SyncCapable {
}
