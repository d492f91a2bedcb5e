/*
 * Each callback receives only the number of the handle concerned.
 */
package com.garmin.health;

/**
 * Told by the Multi-Link command manager when the device closes a handle or reports one invalid.
 */
public interface HandleListener {
    void onHandleClosed(int handle);

    void onHandleReleased(int handle);
}
