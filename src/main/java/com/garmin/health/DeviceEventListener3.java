package com.garmin.health;

/**
 * Callback class that notifies the developer about an observed device event.
 */
public interface DeviceEventListener3 {

    /**
     * The event that occurred on the device.
     * @param event the device event
     */
    void handleEvent(DeviceEvent event);
}
