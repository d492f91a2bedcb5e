/*
 * Callback contract notified when a device connects or disconnects, and reporting active unit IDs.
 */
package com.garmin.health

interface DeviceConnectionListener {
    fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport)

    fun onDeviceDisconnected(connectionId: String)

    fun getActiveUnitIds(): Set<Int?>
}
