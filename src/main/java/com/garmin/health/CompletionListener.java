package com.garmin.health;

/** Completion callback interface. */
public interface CompletionListener {

  /**
   * On Result.
   *
   * @param result Result
   */
  void onResult(CompletionResult result);
}
