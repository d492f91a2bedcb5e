/*
 * Turns a device profile into a DiscoveredDevice and starts a connection by address, reporting
 * each outcome to a DeviceProbeListener. onConnectRequest gets the core from the service registry
 * using the pairing data callback's context. Failures and startup exceptions go to
 * onPairingCodeEntered with a reason text, success goes to onDeviceProbed through
 * toDiscoveredDevice, and completion goes to onDeviceRemoved.
 */
package com.garmin.health

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.discovery.DiscoveredDevice

interface ProbeableDeviceDriver : BluetoothDeviceCallbackListener {
    /**
     * Returns null when the profile is null, when its MAC differs from the device address, or when
     * any step throws. The name prefers deviceFullName and falls back to the Bluetooth device
     * name.
     */
    fun toDiscoveredDevice(
        deviceProfile: DeviceProfile?,
        device: BluetoothDevice
    ): DiscoveredDevice? {
        if (deviceProfile == null) return null
        try {
            if (deviceProfile.macAddress != device.address) {
                return null
            }
            val deviceName: String =
                if (!TextUtils.isEmpty(deviceProfile.deviceFullName)) deviceProfile.deviceFullName else device.name
            var otdsName: String? = null
            // A failure to resolve the product name is swallowed, so the device is still returned
            // with otdsName null.
            try {
                otdsName = ProductNameResolver.resolve(deviceProfile.productNumber.toString())
            } catch (ignored: Exception) {
            }
            return DiscoveredDevice(
                deviceName,
                device.address,
                deviceProfile.productNumber.toString(),
                device,
                null,
                null,
                null,
                deviceProfile.unitId,
                otdsName
            )
        } catch (ignored: Exception) {
        }
        return null
    }

    override fun onConnectRequest(btDevice: BluetoothDevice, callback: DeviceProbeListener) {
        try {
            ServiceRegistry.getOrInitialize(PairingInitializer.dataCallback.getContext()).core
                .connectByAddress(btDevice.address, object : ConnectCallback {
                    override fun onFailure(code: BleFailureType?) {
                        callback.onPairingCodeEntered(btDevice.address, code?.name)
                    }

                    override fun onSuccess(profile: DeviceProfile?) {
                        // If the profile is null or its MAC does not match, the listener receives
                        // null here.
                        callback.onDeviceProbed(this@ProbeableDeviceDriver.toDiscoveredDevice(profile, btDevice))
                    }

                    override fun onComplete() {
                        callback.onDeviceRemoved(btDevice.address)
                    }
                })
        } catch (e: Exception) {
            // Exceptions thrown while starting the connection reach the same listener method as
            // connect failures, with a prefixed message instead of a failure type name.
            callback.onPairingCodeEntered(
                btDevice.address,
                "Failed to start probe: " + e.message
            )
        }
    }
}
