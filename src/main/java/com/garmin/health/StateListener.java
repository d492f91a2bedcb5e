package com.garmin.health;

/**
 * Callback handlers for state changes
 */
public interface StateListener {

  /**
   * Fires on a state change event
   *
   * @param state the state that was entered
   */
  void onState(StateEvent state);
}
