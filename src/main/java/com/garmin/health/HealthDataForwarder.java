/*
 * Receives sync results through the inherited logging callback and writes each incoming list
 * directly into the bridge's sleep or sync-result database DAOs.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.SleepResultDto;

import java.util.List;

class HealthDataForwarder extends BaseHealthService.LoggingCallback {

  final HealthServiceBridge bridge;

  HealthDataForwarder(HealthServiceBridge bridge) {
    // LoggingCallback is an inner class of BaseHealthService, so the superclass constructor needs
    // the bridge as its enclosing instance.
    bridge.super();
    this.bridge = bridge;
  }

  @Override
  public void onSleepResults(List<SleepResultDto> results) {
    bridge.databaseManager.getSleepDatabase().getSleepResultDao().insertAll(results);
  }

  @Override
  public void onSyncRecords(List<SyncDataDto> records) {
    bridge.databaseManager.getSyncResultDatabase().getSyncDataDao().insertEntries(records);
  }

  @Override
  public void onEpochs(List<WellnessEpochRecord> epochs) {
    bridge.databaseManager.getSyncResultDatabase().getSyncEpochDao().insertRecords(epochs);
  }
}
