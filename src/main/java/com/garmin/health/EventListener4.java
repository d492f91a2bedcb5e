/*
 * Callback contract with a single method that receives each EventPayload.
 */
package com.garmin.health;

public interface EventListener4 {
    void onEvent(EventPayload event);
}
