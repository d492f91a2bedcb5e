package com.garmin.health;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface EventCallback {
    void onEvent(EventData event);
}
