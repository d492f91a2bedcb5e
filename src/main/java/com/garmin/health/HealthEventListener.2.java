/*
 * Callback interface through which a HealthEvent is handed to a listener.
 */
package com.garmin.health;

public interface HealthEventListener {
  void onHealthEvent(HealthEvent healthEvent);
}
