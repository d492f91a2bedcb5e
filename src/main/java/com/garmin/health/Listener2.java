/*
 * Single-method callback that hands a ResultMessage to onResult.
 */
package com.garmin.health;

public interface Listener2 {

  void onResult(ResultMessage resultMessage);
}
