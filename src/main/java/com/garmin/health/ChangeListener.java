package com.garmin.health;

/**
 * Callback handlers for device state changes completion
 */
public interface ChangeListener {

  /**
   * Fires on completion of a state change
   *
   * @param change the change that was completed
   */
  void onChange(ChangeEvent change);
}
