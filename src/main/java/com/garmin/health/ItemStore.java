/*
 * Asynchronous store of DeviceInfoDto records keyed by device id. It supports lookup by key or MAC
 * address and keeps an integer dirty flag per device and key. Every operation returns a
 * ListenableFuture instead of blocking.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface ItemStore {
    ListenableFuture<DeviceInfoDto> findByUnitId(long deviceId);
    ListenableFuture<List<DeviceInfoDto>> getAll();
    ListenableFuture<List<DeviceInfoDto>> findByMacAddress(String deviceName);
    ListenableFuture<DeviceInfoDto> getByKey(long deviceId, String key);
    ListenableFuture<Integer> getDirtyFlag(long deviceId, String key);

    ListenableFuture<Void> updateDirtyFlag(long deviceId, String key, int value);

    ListenableFuture<Void> insert(DeviceInfoDto deviceInfo);
    ListenableFuture<Void> update(DeviceInfoDto deviceInfo);

    ListenableFuture<Void> deleteById(long deviceId);
}
