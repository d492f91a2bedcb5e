/*
 * Declares device pairing for a scanned device and sync listener registration, on top of
 * DeviceManager4. Each pairing method takes user settings and a PairingCallback and returns a
 * ListenableFuture that callers can wait on or chain.
 */
package com.garmin.health;

import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncListener;
import com.google.common.util.concurrent.ListenableFuture;

interface DevicePairingService extends DeviceManager4 {
   public ListenableFuture<Void> pair(ScannedDevice scannedDevice,
                                      UserSettings userSettings,
                                      PairingCallback callback);
   /**
    * Same as pair, but also takes device and unit settings to apply while pairing.
    */
   public ListenableFuture<Void> pairWithSettings(ScannedDevice scannedDevice,
                                      UserSettings userSettings,
                                      DeviceSettings deviceSettings,
                                      UnitSettings unitSettings,
                                      PairingCallback callback);
   /**
    * Registration reports its outcome as a boolean; its meaning is left to the implementation.
    */
   public boolean addSyncListener(SyncListener syncListener);
   public boolean removeSyncListener(SyncListener syncListener);
}
