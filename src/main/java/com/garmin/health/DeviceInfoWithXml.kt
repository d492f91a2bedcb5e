/*
 * Pairs a device info DTO with optional XML bytes, which are returned as the device data or null.
 */
package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

class DeviceInfoWithXml @JvmOverloads constructor(
    override val deviceInfoDto: DeviceInfoDTO,
    private val xmlBytes: ByteArray? = null
) : DeviceManager2.DeviceData {
    override val deviceData: ByteArray?
        get() = xmlBytes
}
