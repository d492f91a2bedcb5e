package com.garmin.health;

/**
 * Allows accessing the connection state of the device with which a connection has been
 * established previously.
 *
 */
public interface DeviceConnectionMonitor {
    /**
     * Returns the connection state of the device for the given MAC address.
     *
     * @param macAddress the hardware address of the device to check for
     * @return the connection state for the device
     */
    ConnectionState getConnectionState(String macAddress);


    /**
     * Adds a state listener to be notified about changes of the device connection state.
     *
     * @param l the listener to add
     */
    void addListener(DeviceConnectionStateListener l);

    /**
     * Removes the state listener.
     *
     * @param l the listener to remove
     */
    void removeListener(DeviceConnectionStateListener l);
}
