package com.garmin.health;

/**
 * Listens for changes to the connection status of a device.
 */
public interface ConnectionStatusListener {
    
    /**
     * Called when the connection status of a device changes.
     * 
     * @param macAddress
     *            the address of the device that was acted upon
     * @param isConnected
     *            true to indicate the device is now connected. False otherwise
     */
    void onStatusChanged(String macAddress, boolean isConnected);

}
