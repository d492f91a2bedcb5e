package com.garmin.health;

/**
 * Receives events that occur on the device.
 */
public interface SystemEventListener {

    /**
     * Called when a device event occurs
     * 
     * @param event
     *            contains relevant event information
     */
    void onEvent(SystemEvent event);
}
