package com.garmin.health;

/** Callback that is called with an error. */
public interface ErrorCallback {

  /**
   * Single abstract method, so a lambda or method reference can implement it.
   */
  void onError(ErrorInfo error);

}
