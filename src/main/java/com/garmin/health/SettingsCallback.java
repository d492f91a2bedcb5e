package com.garmin.health;

/**
 * Callback interface for settings events.
 */
public interface SettingsCallback {

  /**
   * Called with a settings event.
   *
   * @param settingsEvent
   *    The {@link SettingsEvent} for this operation.
   */
  void onSettingsEvent(SettingsEvent settingsEvent);
}
