/*
 * MessageBroadcaster matches onMessage by its FitMessage2 parameter, which MessageTypes2 numbers
 * 307.
 */
package com.garmin.health;

/**
 * Receives the hsa_respiration_data messages a broadcaster hands on.
 */
public interface MessageListener10 {
    void onMessage(FitMessage2 message);
}
