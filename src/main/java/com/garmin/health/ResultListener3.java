/*
 * Callback that is handed one SleepRestlessMomentsLog result.
 */
package com.garmin.health;

public interface ResultListener3 {

    void onResult(final SleepRestlessMomentsLog result);

}
