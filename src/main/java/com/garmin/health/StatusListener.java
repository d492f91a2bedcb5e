package com.garmin.health;

/**
 * Listener interface used to handle incoming {@link HrMessage}s.
 *
 * @see HrMessage
 */
public interface StatusListener {
    /**
     * Invoked when a new {@link HrMessage} is received.
     *
     * @param status The received message.
     */
    void onStatus(HrMessage status);
}
