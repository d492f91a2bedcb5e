/*
 * Callbacks keyed by CoreDevice: one supplies UserSettings and may throw any Exception, and two
 * report received biometrics and sync progress for a sync session id.
 */
package com.garmin.health;

import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncStep;

public interface DeviceDataListener {
  public UserSettings getUserSettings(CoreDevice coreDevice) throws Exception;

  public void onBiometricsReceived(CoreDevice coreDevice, BiometricsData biometricsData);

  public void onSyncProgress(
      CoreDevice coreDevice,
      long syncSessionId,
      SyncStep syncStep,
      float progress);
}
