package com.garmin.health;

/**
 * Listener for receiving health device events via {@link HealthEvent}
 */
public interface HealthEventListener {

    /**
     * Delivers each HealthEvent; HealthEvent2Listener is the counterpart for HealthEvent2.
     */
    void onEvent(HealthEvent event);
}
