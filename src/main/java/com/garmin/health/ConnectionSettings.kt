/*
 * Holds a device connection's settings: the DeviceInfo2 properties, plus the original
 * configuration flags, a FIT-configuration flag, an optional queued download payload and the
 * protocol version.
 */
package com.garmin.health

class ConnectionSettings(
    override val connectionId: String,
    override val unitId: Long,
    override val productNumber: Int,
    override val deviceName: String,
    override val softwareVersion: Int,
    override val isDualBluetoothConnection: Boolean,
    override val bluetoothLimitation: Int,
    override val configurationFlags: Set<Int>,
    override val bleMacAddress: String?,
    override val btcMacAddress: String?,
    val originalConfiguration: Set<Int>,
    val usesFitForConfiguration: Boolean,
    val queuedDownloadPayload: ByteArray?,
    val protocolVersion: Int
) : DeviceInfo2
