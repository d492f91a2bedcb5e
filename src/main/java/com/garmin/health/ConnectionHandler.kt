package com.garmin.health

import com.google.protobuf.ExtensionRegistryLite

interface ConnectionHandler {
    /** Returns the IDs of the devices that this handler can be used for */
    val deviceIds: Set<Int>

    /**
     * Called when a device is connected to the system.
     *
     * @param deviceInfo the device info
     * @param messenger the communication interface
     * @param extensionRegistry the extension registry
     */
    fun connect(deviceInfo: DeviceInfo2, messenger: SmartTransport, extensionRegistry: ExtensionRegistryLite)
    /**
     * Takes a string connection id, not one of the integer deviceIds.
     */
    fun disconnect(connectionId: String)
}
