package com.garmin.health;

/**
 * Single-method callback that receives each Message2 passed to it.
 */
public interface MessageCallback2 {

    /**
     * Handles the given message.
     */
    public void handleMessage(Message2 message);

}
