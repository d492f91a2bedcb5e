/*
 * Device data holding only an id and an optional MAC. deviceInfoDto is always null.
 */
package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

class PairedDeviceInfo internal constructor(private val deviceId: Long, override val macAddress: String? = null) :
    DeviceManager2.DeviceData {
    override val unitId: Long
        get() = this.deviceId

    override val deviceInfoDto: DeviceInfoDTO?
        get() = null
}
