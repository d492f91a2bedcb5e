package com.garmin.health;

import android.location.LocationListener;

/**
 * Registry for Android location listeners, added and removed by instance.
 */
public interface LocationListenerRegistry {
    /**
     * Registers a given location listener.
     *
     * @param listener the location listener to add
     */
    void addListener(LocationListener listener);

    /**
     * Unregisters a given location listener.
     *
     * @param listener the location listener to remove
     */
    void removeListener(LocationListener listener);
}
