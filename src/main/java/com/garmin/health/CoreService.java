/*
 * A registration pair for DetailsListener callbacks; unregister with the same listener that was
 * registered.
 */
package com.garmin.health;

/**
 * The connection core as its listeners see it: DetailsListeners registered here hear of each
 * connection, disconnection and connection failure.
 */
public interface CoreService {
    void registerListener(DetailsListener listener);

    void unregisterListener(DetailsListener listener);
}
