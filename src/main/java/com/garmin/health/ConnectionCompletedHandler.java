/*
 * Decides what follows a completed device connection, based on the pairing status from the
 * connection callback. Only a device the device provider already knows is connected. A null status
 * (unknown device, or connectDevice returned null) completes the connection and flags the device
 * as requiring setup. ALREADY_PAIRED_SYNC_SUPPRESSED only completes the connection, and any other
 * status reports a sync state change unless it is NEW_PAIR. The result is true exactly when
 * connectDevice returned a status other than ALREADY_PAIRED_SYNC_SUPPRESSED.
 */
package com.garmin.health;

public class ConnectionCompletedHandler implements DeviceFilter {
   private static final GarminLogger LOG = GarminLogger.createLogger(ConnectionCompletedHandler.class);
   private final ConnectionCallbacks pairingCallback;
   private final KeyedProvider syncProvider;
   private final DeviceProvider deviceProvider;
   private final SetupCapabilityProvider setupProvider;

   public ConnectionCompletedHandler(ConnectionCallbacks callback, KeyedProvider syncProvider, SetupCapabilityProvider setupProvider, DeviceProvider deviceProvider) {
      this.pairingCallback = callback;
      this.syncProvider = syncProvider;
      this.deviceProvider = deviceProvider;
      this.setupProvider = setupProvider;
   }

   @Override
   public boolean handleConnectionCompleted(String macAddress) {
      PairingStatus status = null;
      Device device = this.deviceProvider.findDeviceByAddress(macAddress);
      boolean result = false;
      if (device != null) {
         status = this.pairingCallback.connectDevice(macAddress);
      }

      if (status != PairingStatus.ALREADY_PAIRED_SYNC_SUPPRESSED) {
         if (status != null) {
            result = true;
            if (status != PairingStatus.NEW_PAIR) {
               // device is non-null here because status is only assigned inside the device != null
               // check, so unitId() and supportsManualSync() cannot hit a null device.
               StatusCallback6 syncCallback = this.syncProvider.get(macAddress, device.unitId());
               if (syncCallback != null) {
                  syncCallback.onStatusChanged(false, device.supportsManualSync() ? -1 : 791302);
               } else {
                  LOG.error("Device setup capability was not available when connection completed.");
               }
            }
         } else {
            DeviceSetupCapability setupCapability = this.setupProvider.getSetupCapability(macAddress);
            if (setupCapability != null) {
               setupCapability.completeConnection();
               setupCapability.setRequiresSetup(true);
            } else {
               LOG.error("Device setup capability was not available when connection completed.");
            }
         }

         return result;
      } else {
         DeviceSetupCapability setupCapability = this.setupProvider.getSetupCapability(macAddress);
         if (setupCapability != null) {
            setupCapability.completeConnection();
         } else {
            LOG.error("Device setup capability was not available when connection completed.");
         }

         return false;
      }
   }
}
