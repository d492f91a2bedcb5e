/*
 * Callback receiving one AccelTempCalMesg result through onResult.
 */
package com.garmin.health;

public interface ResultCallback {
  void onResult(AccelTempCalMesg msg);
}
