/*
 * Stores known-device records and looks them up by unit id or USB id; each call returns a
 * ListenableFuture instead of blocking.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Room DAO for the known_devices table; KnownDeviceDaoImpl is its implementation.
 */
public interface KnownDeviceDao {
    ListenableFuture<Void> insert(KnownDeviceDto device);

    ListenableFuture<KnownDeviceDto> getByUnitId(long deviceUnitId);

    ListenableFuture<Void> updateUsbId(long unitId, String usbId);

    ListenableFuture<KnownDeviceDto> getByUsbId(String usbId);
}
