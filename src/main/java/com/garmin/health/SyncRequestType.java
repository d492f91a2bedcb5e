package com.garmin.health;

/**
 * Marker type that adds no members to UsbConnectionApi.
 */
interface SyncRequestType extends UsbConnectionApi { }
