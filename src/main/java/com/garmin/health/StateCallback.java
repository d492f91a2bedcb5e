/*
 * Declares a single-method callback that receives a TrainingHistoryMessage.
 */
package com.garmin.health;

public interface StateCallback {
  void onStateChanged(TrainingHistoryMessage message);
}
