/*
 * One call per event, with the typed wrapper.
 */
package com.garmin.health;

/**
 * Notified with each RecordEvent.
 */
public interface RecordEventListener {
  void onRecord(RecordEvent event);
}
