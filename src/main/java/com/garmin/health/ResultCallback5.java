package com.garmin.health;

/** Callback that is called when a result is returned. */
public interface ResultCallback5 {

  /**
   * Single abstract method, so a lambda can implement this callback.
   */
  void onResult(SkinTempReading reading);

}
