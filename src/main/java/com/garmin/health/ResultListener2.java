package com.garmin.health;

/**
 * Provides callback methods for the result of Result calls
 */
public interface ResultListener2 {
  /**
   * <p>
   * Called when an operation is complete.
   * </p>
   *
   * @param resultData the Result message containing the result data
   */
  void onResult(AntTimeoutLogMessage resultData);

}
