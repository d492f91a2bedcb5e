/*
 * Adapts a DeviceInfoDTO to DeviceInfo, taking only the product number, unit id and device name
 * from it. The other getters return empty strings or false, and setDeviceId has no effect.
 */
package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

class DeviceInfoWrapper(private val deviceInfoDTO: DeviceInfoDTO) : DeviceInfo {
    /**
     * Product number 1234 gives "006-B1234-00".
     */
    override fun getPartNumber(): String = "006-B${deviceInfoDTO.productNumber}-00"
    override fun getApplicationKey(): String = deviceInfoDTO.productNumber.toString()
    override fun getDeviceId(): Long = deviceInfoDTO.unitId
    override fun setDeviceId(deviceId: Long) {}
    override fun getDisplayName(): String = deviceInfoDTO.deviceName
    override fun getProductName(): String = ""
    override fun getProductDisplayName(): String = ""
    override fun getDisplayName2(): String = ""
    override fun getImageUrl(): String = deviceInfoDTO.deviceName
    override fun getProductKey(): String = ""
    override fun isConnected(): Boolean = false
    override fun isSupported(): Boolean = false
    override fun isPaired(): Boolean = false
}
