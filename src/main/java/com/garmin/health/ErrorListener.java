package com.garmin.health;

/**
 * Receives {@link ErrorMessage} callbacks.
 */
public interface ErrorListener {
    /**
     * Only method, so an ErrorMessage lambda satisfies this interface.
     */
    void onError(ErrorMessage message);
}
