package com.garmin.health;

/**
 * Single-method callback taking a ValuePayload, so a lambda can implement it.
 */
public interface ValueCallback {
  void onValue(ValuePayload value);
}
