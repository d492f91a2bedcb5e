/*
 * Callback that receives a single RunningTrackMesg result.
 */
package com.garmin.health;

public interface ResultCallback14 {
  void onResult(RunningTrackMesg runningTrackMesg);
}
