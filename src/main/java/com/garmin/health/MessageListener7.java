package com.garmin.health;

/**
 * Receives each device message sent to this listener.
 */
public interface MessageListener7 {
    void onMessage(final DeviceMessage message);
}
