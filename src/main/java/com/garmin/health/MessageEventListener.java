package com.garmin.health;

/**
 * Receives messages sent by the device.
 */
public interface MessageEventListener {

    /**
     * Called once for each message received from the device.
     */
    void onMessage(MessageEvent messageEvent);

}
