package com.garmin.health;

/**
 * Single-method callback taking an event message, so a lambda can implement it.
 */
public interface ValueCallback {
  void onValue(EventMesg value);
}
