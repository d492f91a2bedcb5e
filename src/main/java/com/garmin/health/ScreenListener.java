package com.garmin.health;

/**
 * Listener for screen events.
 */
public interface ScreenListener {
    /**
     * Callback handler that returns a {@link ScreenEvent} event.
     *
     * @param screenEvent Screen event.
     */
    void handle(ScreenEvent screenEvent);
}
