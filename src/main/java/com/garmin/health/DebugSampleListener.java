package com.garmin.health;

/**
 * Listener for debug sample events.
 */
public interface DebugSampleListener {

    /**
     * Callback handler that returns a {@link DebugSampleEvent} event.
     *
     * @param event Debug sample event.
     */
    void handle(DebugSampleEvent event);
}
