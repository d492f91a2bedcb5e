/*
 * Adds two device-info callbacks to the transfer and sync listeners; both have empty default
 * bodies, so overriding them is optional.
 */
package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

interface DeviceEventListener2 : com.garmin.health.TransferListener, com.garmin.health.SyncListener {
    fun onDeviceInfo(deviceInfoDTO: DeviceInfoDTO) {}

    fun onDeviceInfoWithDto(deviceInfoDTO : com.garmin.device.pairing.devices.DeviceInfoDTO, deviceDto: com.garmin.health.DeviceInfo?) {}
}
