/*
 * MessageBroadcaster matches addMessage by its StressMessage parameter, which MessageTypes2
 * numbers 306.
 */
package com.garmin.health;

/**
 * Receives the hsa_stress_data messages a broadcaster hands on.
 */
public interface MessageHandler {
    void addMessage(StressMessage message);
}
