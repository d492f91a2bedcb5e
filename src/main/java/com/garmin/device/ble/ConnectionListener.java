package com.garmin.device.ble;

import com.garmin.health.BleDevice;

/**
 * Callbacks from the SingleShotConnection to the managing BleConnection.
 */
interface ConnectionListener
{
    /**
     * Called when a single shot connection has connected.
     *
     * @param bleDevice the connected BLE Device
     */
    void onConnected( BleDevice bleDevice );

    /**
     * Called before the single shot connection terminates
     *
     * @param exitCondition reason for exit
     * @param status status of the termination
     */
    void onExit( SingleShotConnection.ExitReason exitCondition, int status );
}
