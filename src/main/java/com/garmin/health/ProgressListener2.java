package com.garmin.health;

/**
 * Listener for {@link RoundResultsMessage} results.
 */
public interface ProgressListener2 {

  /**
   * Called with a result.
   *
   * @param message RoundResultsMessage
   */
  void onResult(RoundResultsMessage message);
}
