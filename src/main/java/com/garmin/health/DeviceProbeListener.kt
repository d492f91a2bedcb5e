/*
 * Callbacks for a probed device, a removed device and an entered pairing code.
 */
package com.garmin.health

interface DeviceProbeListener {

    fun onDeviceProbed(probedDevice: DeviceIdentity?)

    fun onDeviceRemoved(macAddress: String)

    fun onPairingCodeEntered(macAddress: String, code: String?)
}
