package com.garmin.health;

/**
 * Callback receiving {@link StatusEvent} objects.
 */
public interface StatusCallback3 {

    /**
     * Called with a {@link StatusEvent}.
     *
     * @param status The status event
     */
    public void onStatusChanged(StatusEvent status);

}
