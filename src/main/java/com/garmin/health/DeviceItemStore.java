package com.garmin.health;

/**
 * The queue of files waiting to go to a device, which DeviceItemRepository keeps. Its callers hold
 * the repository itself, so no member is called through this type.
 */
public interface DeviceItemStore {
}
