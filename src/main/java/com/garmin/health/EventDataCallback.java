/*
 * Delivers each EventData to the implementer through one call, onEvent.
 */
package com.garmin.health;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface EventDataCallback {
    void onEvent(EventData event);
}
