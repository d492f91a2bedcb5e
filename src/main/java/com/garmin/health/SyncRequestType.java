package com.garmin.health;

/**
 * Marker type that adds no members to UsbDelegate.
 */
interface SyncRequestType extends UsbDelegate { }
