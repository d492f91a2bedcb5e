package com.garmin.health;

/**
 * Creates the callback through which the pairing flow drives one connected device.
 */
interface CallbackFactory {
    /**
     * @param context the device's MAC address
     * @return the callback, or null when the device lacks the capabilities it needs
     */
    MacAddressCallback createCallback(String context);
}
