package com.garmin.health;

/**
 * Listener that receives a response.
 */
public interface ResponseCallback2 {
  /**
   * Single abstract method, so callers can pass a lambda.
   */
  void onResult(ServiceResponse response);
}
