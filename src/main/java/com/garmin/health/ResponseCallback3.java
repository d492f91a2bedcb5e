package com.garmin.health;

/**
 * Callback for a response.
 */
public interface ResponseCallback3 {
    /**
     * On response received.
     *
     * @param response Received response.
     */
    void onResponse(Response2 response);
}
