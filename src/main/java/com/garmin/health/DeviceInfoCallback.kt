package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Interface notified of a device's information.
 */
interface DeviceInfoCallback {

    /**
     * This is called when the device's [DeviceInfoDTO] is received.
     *
     * @param device The [DeviceInfoDTO] of the device
     * @param deviceXMLBytes The raw device.xml file retrieved from the device
     * @param jsonResponse The JSON response, if any
     */
    fun onDeviceInfoReceived(
        device: DeviceInfoDTO,
        deviceXMLBytes: ByteArray,
        jsonResponse: String?
    ) {}

    /**
     * Whether the device with the given unit ID is accepted. Returns `true` by default.
     *
     * @param deviceUnitID The unit ID of the device
     */
    fun isUnitIdAccepted(deviceUnitID: Long): Boolean = true
}
