package com.garmin.health;

/** Callback that is called when a status result is returned. */
public interface StatusCallback5 {

  /**
   * Single-method interface, so a lambda or method reference fits it.
   */
  void onResult(StatusResult status);
}
