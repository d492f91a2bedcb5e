package com.garmin.health;

/**
 * Receives {@link ResponseMessage} callbacks.
 */
public interface ResponseListener3 {
    /**
     * One abstract method, so a lambda can implement this listener.
     */
    void onResponse(ResponseMessage message);
}
