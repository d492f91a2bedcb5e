package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Redeclares RecordStore operations for DeviceFeatures. deleteById takes a MAC address, while
 * removeById takes a unit ID.
 */
public interface DeviceStore2 extends HealthDataAccess.RecordStore {
    @Override
    ListenableFuture<Void> save(DeviceFeatures deviceFeatures);

    @Override
    ListenableFuture<Void> deleteById(String macAddress);

    @Override
    ListenableFuture<Void> update(DeviceFeatures device);

    @Override
    void removeById(String unitId);

    ListenableFuture<DeviceFeatures> getByMacAddress(String macAddress);

    @Override
    ListenableFuture<List<DeviceFeatures>> getAll();
}
