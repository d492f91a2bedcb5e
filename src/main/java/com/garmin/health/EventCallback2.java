package com.garmin.health;

/**
 * Listener that receives events.
 */
public interface EventCallback2 {
  /**
   * Single abstract method, so callers can pass a lambda.
   */
  void onEvent(ServiceEvent event);
}
