package com.garmin.health;

/**
 * Listener for object events.
 */
public interface ObjectListener {


    /**
     * Callback handler that returns a {@link ObjectEvent} event.
     *
     * @param objectEvent Object event.
     */
    void handle(ObjectEvent objectEvent);
}
