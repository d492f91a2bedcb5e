package com.garmin.health;

/**
 * Listener for receiving health device events via {@link HealthEvent2}
 */
public interface HealthEvent2Listener {

    /**
     * Delivers each HealthEvent2; HealthEventListener is the counterpart for HealthEvent.
     */
    void onEvent(HealthEvent2 event);
}
