/*
 * Callback that is handed an OperationState whenever a status is reported.
 */
package com.garmin.health;

public interface StatusListener4 {
  void onStatus(OperationState state);
}
