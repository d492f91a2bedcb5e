/*
 * A single call empties everything queued for the device with that MAC address.
 */
package com.garmin.health;

/**
 * Clears what is queued for a device; {@link DeviceFileService} answers it from its queue.
 */
public interface DeviceQueueHandler {
    void clearQueue(String macAddress);
}
