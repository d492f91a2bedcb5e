package com.garmin.health.sync;

import com.garmin.health.Device;

/**
 * This class is used to display progress of sync, along with reporting the biometrics data.
 *
 * <p>Extends {@link AbstractSyncListener} for listening to sync related events.
 */
public interface SyncListener extends AbstractSyncListener {

  /**
   * Called when biometrics data has been processed
   *
   * @param device Device performing the sync.
   * @param bioData Processed biometrics data.
   */
  default void onBiometricDataProcessed(Device device, BiometricsData bioData) {}

  /**
   * Callback on syncStep progress update
   *
   * @param device Device performing the sync.
   * @param syncIdentifier Identifier for the sync session.
   * @param syncStep Step within the sync process for which progress is being reported.
   * @param progress Progress of the current syncStep.
   */
  default void onSyncStepProgress(
      Device device, long syncIdentifier, SyncStep syncStep, int progress) {}
}
