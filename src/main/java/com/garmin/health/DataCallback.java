/*
 * Declares a single-method callback that receives a DataPayload.
 */
package com.garmin.health;

public interface DataCallback {
  void onData(DataPayload data);
}
