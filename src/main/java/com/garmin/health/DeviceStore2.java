/*
 * Narrows the record-store operations to DeviceFeatureSupport records; every operation but
 * removeById returns a ListenableFuture that completes later.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Redeclares RecordStore operations for DeviceFeatureSupport. deleteById and removeById both take a
 * MAC address.
 */
public interface DeviceStore2 extends HealthDataAccess.RecordStore {
    @Override
    ListenableFuture<Void> update(DeviceFeatureSupport deviceFeatures);

    @Override
    ListenableFuture<Void> deleteById(String macAddress);

    @Override
    ListenableFuture<Void> insert(DeviceFeatureSupport device);

    @Override
    void removeById(String macAddress);

    /**
     * Fetches one record by its MAC address, the same key the two deletes take.
     */
    ListenableFuture<DeviceFeatureSupport> getByMacAddress(String macAddress);

    @Override
    ListenableFuture<List<DeviceFeatureSupport>> getAll();
}
