/*
 * Callback that is handed the OperationResult once an operation completes.
 */
package com.garmin.health;

public interface CompletionListener3 {
  void onComplete(OperationResult result);
}
