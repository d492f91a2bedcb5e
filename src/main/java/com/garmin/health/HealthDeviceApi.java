/*
 * Each getter hands back one store, loader, service or filter. Only the user settings provider
 * depends on an argument, the DeviceRegistry2 passed in, and getUnitId alone asks about one
 * device, by its address.
 */
package com.garmin.health;

/**
 * The stored device data that the request handler and the service's request manager read: held in
 * this process by HealthServiceBridge, or reached through the service by RequestManagerCapabilities2.
 */
public interface HealthDeviceApi {
    FileTransfer.OAuthTokenStore getSyncDataSource();

    FileTransfer.SyncService getSyncDataFutureProvider();

    /**
     * Null when the address has no single known unit id.
     */
    Long getUnitId(String macAddress);

    HealthDataAccess.BlobStore createDeviceAccess();

    FileTransfer.NeuralNetFetcher getSyncDataLoader();

    FileTransfer.UserSettingsService getUserSettingsProvider(DeviceRegistry2 registry);

    FileTransfer.SleepResultsFetcher getWellnessSaver();

    MacAddressFilter getEnhancedSleepChecker();
}
