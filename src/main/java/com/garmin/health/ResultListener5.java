package com.garmin.health;

/**
 * Callback interface invoked with a ResultMessage.
 */
public interface ResultListener5 {
    void onResult(ResultMessage message);
}
