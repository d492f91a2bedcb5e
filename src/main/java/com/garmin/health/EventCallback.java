package com.garmin.health;

/**
 * Single-method callback taking a LapMesg, so a lambda can implement it.
 */
public interface EventCallback {
  void onEvent(LapMesg message);
}
