/*
 * Declares a lookup of known shared devices, filtered by device types and connection types, and a
 * setter that stores connection info for a device id.
 */
package com.garmin.health

import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

interface ConnectionInfoRetriever {
    /**
     * Implementations may throw any Throwable, so callers must catch broadly.
     */
    @Throws(Throwable::class)
    fun getKnownDevices(deviceTypes: Collection<String>,
                        connectionTypes: Collection<Int> = setOf(1)
    ): Collection<SharedDeviceInfo>

    fun setConnectionInfo(deviceId: Long, connInfo: ConnectionInfoDto)
}
