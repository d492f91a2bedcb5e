package com.garmin.health;

/**
 * Receives {@link UpdateMessage} callbacks.
 */
public interface UpdateMessageListener {
    /**
     * Single abstract method; a lambda taking UpdateMessage can implement it.
     */
    void onUpdate(UpdateMessage updateMessage);
}
