/*
 * Open DeviceManager2 that answers each request at once with a fixed result and returns null
 * instead of a Cancellable, as nothing is left running.
 */
package com.garmin.health

import com.garmin.health.DeviceManager2.Callback
import com.garmin.health.DeviceManager2.DeviceData

open class StubDeviceCallbacks : DeviceManager2 {
    override fun getDeviceStatus(
        deviceData: DeviceData,
        callback: Callback<RegistrationResult?>,
    ): Cancellable? {
        // Reports a default-constructed RegistrationResult whatever deviceData holds.
        callback.onResult(RegistrationResult())
        return null
    }

    override fun removeDevice(
        deviceData: DeviceData,
        isPrimaryUser: Boolean,
        callback: Callback<PairingResult?>?,
    ): Cancellable? {
        // Passes true, the caller's isPrimaryUser and false to PairingResult; with a null callback
        // nothing is reported.
        callback?.onResult(PairingResult(true, isPrimaryUser, false))
        return null
    }
}
