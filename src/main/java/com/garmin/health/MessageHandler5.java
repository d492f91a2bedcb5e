package com.garmin.health;

/**
 * Single-method interface, so a lambda can serve as the handler.
 */
public interface MessageHandler5 {
    /**
     * Processes an envelope.
     */
    void handle(Envelope envelope);
}
