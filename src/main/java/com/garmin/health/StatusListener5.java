package com.garmin.health;

/**
 * Receives {@link StatusMessage} callbacks.
 */
public interface StatusListener5 {
    /**
     * Functional shape: a lambda taking a StatusMessage can implement it.
     */
    void onStatus(StatusMessage message);
}
