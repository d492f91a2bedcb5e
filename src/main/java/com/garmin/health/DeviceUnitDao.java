/*
 * Asynchronous lookup and insert of the MAC-address-to-unit-id mapping; both calls return Guava
 * futures instead of blocking.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Room DAO for the known_addresses table, which maps a MAC address to its device unit id;
 * DeviceUnitDaoImpl is its implementation.
 */
public interface DeviceUnitDao {
    ListenableFuture<Long> getUnitId(String macAddress);

    ListenableFuture<Void> insert(DeviceUnit deviceUnit);
}
