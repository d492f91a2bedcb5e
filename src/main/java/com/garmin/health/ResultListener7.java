/*
 * Callback interface that receives one ActivityDataMessage through onResult.
 */
package com.garmin.health;

public interface ResultListener7 {
    void onResult(ActivityDataMessage result);
}
