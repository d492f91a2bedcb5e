package com.garmin.health;

/**
 * Callback class that notifies the developer about responses.
 */
public interface ResponseListener {

    /**
     * The response that was received.
     * @param event the response event
     */
    void handleResponse(ResponseEvent event);
}
