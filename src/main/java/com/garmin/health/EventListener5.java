package com.garmin.health;

/**
 * Receives {@link EventMessage} callbacks.
 */
public interface EventListener5 {
    /**
     * Single method; implementations can be lambdas or method references.
     */
    void onEvent(EventMessage message);
}
