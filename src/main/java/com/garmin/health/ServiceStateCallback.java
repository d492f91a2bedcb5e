package com.garmin.health;

/**
 * Listener that receives state changes.
 */
public interface ServiceStateCallback {
  /**
   * Single abstract method, so callers can pass a lambda.
   */
  void onState(ServiceState state);
}
