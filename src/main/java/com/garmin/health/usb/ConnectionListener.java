/*
 * Receives USB link events for a device: disconnect, failed reconnect, reconnect under a new USB
 * id, and the listener's own registration, which delivers the current connection states.
 */
package com.garmin.health.usb;

/**
 * Callbacks for the USB connection of a device, keyed by its Garmin unit id and USB id.
 * Each returns whether the event was handled.
 */
public interface ConnectionListener {
    boolean onDisconnect(long garminDeviceId, int usbId);

    boolean onNoReconnect(long garminDeviceId, int usbId);

    boolean onReconnect(long garminDeviceId, int expiredUsbId, int newUsbId);

    boolean onRegistered(ConnectionStateMap connectionStates);

    boolean onUnregistered();
}
