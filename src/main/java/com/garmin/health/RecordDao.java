/*
 * Contract for a HealthDataAccess.ItemStore of DeviceSettingsEntity records, with every operation
 * returning a ListenableFuture and lookups and deletes taking a long key.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface RecordDao extends HealthDataAccess.ItemStore {

    ListenableFuture<Void> insert(final DeviceSettingsEntity record);

    ListenableFuture<Void> update(final DeviceSettingsEntity record);

    ListenableFuture<DeviceSettingsEntity> getById(final long macAddress);

    ListenableFuture<List<DeviceSettingsEntity>> getAll();

    ListenableFuture<Void> deleteById(final long macAddress);

}
