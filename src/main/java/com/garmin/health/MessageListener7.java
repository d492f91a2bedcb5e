package com.garmin.health;

/**
 * Receives each set message sent to this listener.
 */
public interface MessageListener7 {
    void onMessage(final SetMesg message);
}
