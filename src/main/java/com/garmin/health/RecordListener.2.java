package com.garmin.health;

/**
 * Notified with each RecordEvent.
 */
public interface RecordListener {
  void onRecord(RecordEvent event);
}
