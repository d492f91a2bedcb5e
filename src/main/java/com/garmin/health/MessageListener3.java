package com.garmin.health;

/**
 * Listener interface used to handle incoming {@link BatterySaveModeMessage}s.
 *
 * @see BatterySaveModeMessage
 */
public interface MessageListener3 {
    /**
     * Invoked when a new {@link BatterySaveModeMessage} is received.
     *
     * @param batterySaveMode The received message.
     */
    void onMessage(BatterySaveModeMessage batterySaveMode);
}
