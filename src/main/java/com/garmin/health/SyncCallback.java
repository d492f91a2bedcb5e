/*
 * Receives one batch of metric values with its timestamp and sensorSid byte.
 */
package com.garmin.health;

import java.util.List;

public interface SyncCallback {
  void onBatchReady(String timestamp, List<EntityAttribute> metricValues, byte sensorSid);
}
