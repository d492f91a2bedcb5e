package com.garmin.health

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.function.Consumer

/**
 * Repository of the devices discovered using any Bluetooth method (BT or BLE).
 */
interface DeviceRepository : PairingEventListener, ProbeableDeviceDriver {

    /**
     * Add a device to the pool
     *
     * @param device the device to add
     */
    fun addDevice(device: DeviceInfoDTO)

    /**
     * Update a device in the pool
     *
     * @param device the device to update
     */
    fun updateDevice(device: DeviceInfoDTO)

    /**
     * Add a callback to the pool that will be invoked on events in DeviceRepository
     *
     * @param callback PairingEventListener instance
     */
    fun addCallback(callback: PairingEventListener)

    /**
     * Remove a callback previously added to the pool
     *
     * @param callback PairingEventListener instance
     */
    fun removeCallback(callback: PairingEventListener)

    /**
     * Add a listener for a device.
     *
     * @param macAddress The mac address for a device
     * @param listener   The listener to add
     */
    fun addListener(
            macAddress: String,
            listener: DeviceXmlDownloader.DeviceXmlListener)

    /**
     * Plugin registered with the repository to handle scanning.
     *
     * @return DeviceScanner used when searching for devices to pair
     */
    fun getDeviceScanner(): DeviceRegistry4

    /**
     * Tells if a device profile is held for the device specified by macAddress (its connected-device proxy is registered).
     *
     * @param macAddress The MAC address of device
     * @return True if a profile is held
     */
    fun hasDeviceProfile(macAddress: String): Boolean

    /**
     * Starts bonding with the scanned device of the given pairing state, once it has been
     * checked for eligibility.
     *
     * @param pairingState pairing state object
     */
    fun startPairing(pairingState: PairingState) {
        // Without a BLE device this returns without bonding or reporting a failure.
        val bleDevice = pairingState.bleDevice ?: return

        // Bonding starts only from the eligibility callback, never directly from this method.
        BlePairingFilter.checkDeviceEligible(bleDevice) {
            val macAddress = bleDevice.macAddress
            // A null or false eligibility result selects non-system bonding rather than skipping
            // it. The `!!` throws if the scanned device has no MAC address.
            startBonding(macAddress!!, it == true, pairingState.deviceType)
        }
    }

    /**
     * Returns a device from the pool, if it exists
     *
     * @param macAddress The device mac address
     * @return The device profile, or null if unknown
     */
    fun getDeviceProfile(macAddress: String): DeviceProfile?

    /**
     * retrieve an abstract device from library
     *
     * @param macAddress mac address to retrieve
     * @return abstract device
     */
    fun getDeviceState(macAddress: String): DeviceSettingsManager?

    /**
     * Asks the pool for the session for a device.
     *
     * @param macAddress The MAC address of the device
     * @return Session data, if any
     */
    fun getDeviceSession(macAddress: String): AdvertisementData?

    /**
     * Associate the unit Id to the mac address of a device.
     *
     * @param macAddress The MAC address of the device
     * @param unitId     The Unit Id broadcasted from the device.
     */
    fun associateUnitId(macAddress: String, unitId: Long)

    /**
     * Indicates if we know anything about a device already.
     *
     * @param device Device to check
     * @return True if the device is known
     */
    fun isKnownDevice(device: DeviceInfoDTO): Boolean

    /**
     * Indicates if this device is bonded with the phone
     *
     * @param macAddress Mac address to check
     * @return True if the device is bonded
     */
    fun isBonded(macAddress: String): Boolean

    /**
     * Returns the number of devices in the pool
     *
     * @return Number of devices in the pool
     */
    fun getDeviceCount(): Int

    /**
     * Confirm that this passkey is what was entered on the device
     *
     * @param macAddress The MAC address of the device
     * @param passkey    as appears on the device
     */
    fun confirmPasskey(macAddress: String, passkey: String?): Int

    /**
     * Removes a device.
     *
     * @param deviceUnitID      the ID of the device to forget
     * @param macAddress        the BT address of the device
     * @param shouldForgetDevice whether to forget the device
     */
    fun removeDevice(
            deviceUnitID: Long,
            macAddress: String?,
            shouldForgetDevice: Boolean)

    /**
     * Forgets about a device.
     *
     * @param macAddress        the BT address of the device
     */
    fun forgetDevice(macAddress: String)

    /**
     * Resets a device.
     *
     * @param macAddress the mac address of device
     */
    fun resetDevice(macAddress: String)

    /**
     * Requests a factory reset of a device after a delay.
     *
     * @param macAddress        Mac address of the device
     * @param delayMilliseconds Number of milliseconds to delay
     * @param callback          Callback for the result, if any
     */
    fun requestFactoryReset(
            macAddress: String,
            delayMilliseconds: Int = 500,
            callback: Consumer<Boolean>? = null)

    /**
     * Reports a failure for a device.
     *
     * @param macAddress   device mac address
     * @param failureType  the type of failure
     * @param errorMessage description of the failure
     */
    fun reportPairingFailure(
            macAddress: String,
            failureType: ErrorCode?,
            errorMessage: String?)

    /**
     * Starts the ble bond process for a device
     *
     * @param macAddress device mac address
     * @param useSystemBonding whether to use the system bonding
     * @param deviceType The type of device we are attempting to pair
     */
    fun startBonding(
            macAddress: String,
            useSystemBonding: Boolean,
            deviceType: DeviceModel2?)

    /**
     * Bond the ble device using the existing bond key info.
     *
     * @param macAddress      device mac address
     * @param deviceType      device type being paired
     * @param gbleLongTermKey ble long term bond key
     * @param gbleEdiv        Encrypted div value to identify keys
     * @param gbleRand        the random value used
     */
    fun bondDevice(
            macAddress: String,
            deviceType: DeviceModel2?,
            gbleLongTermKey: ByteArray?,
            gbleEdiv: ByteArray?,
            gbleRand: ByteArray?)

    /**
     * Unbond, or remove bond, between the host and ble device.
     *
     * @param macAddress        device mac address
     */
    fun unbondDevice(macAddress: String)

    /**
     * Query the device to see the status.
     *
     * @param macAddress device mac address
     * @param callback   Callback to be called after the result is returned.
     */
    fun queryDeviceStatus(
            macAddress: String,
            callback: Consumer<Int>?)

    /**
     * Connect device.
     *
     * @param macAddress device mac address
     * @param deviceType device type being paired
     */
    fun connectDevice(macAddress: String, deviceType: DeviceModel2?) {
        // do nothing
    }

    /**
     * Disconnect device.
     *
     * @param macAddress device mac address
     * @param deviceType device type being paired
     */
    fun disconnectDevice(macAddress: String, deviceType: DeviceModel2?) {
        // do nothing
    }

    /**
     * Looks the profile up through the GDI adapter, not this repository's getDeviceProfile. An
     * unknown address yields false.
     */
    fun hasConfigurationFlag(macAddress: String): Boolean {
        val profile = PairingInitializer.gdiAdapter.getDeviceProfile(macAddress)
        // Tests whether the flag set contains the integer 4 as an element; it does not mask bit 2
        // of a combined value.
        return (profile != null) && profile.configurationFlags?.contains(CONFIG_FLAG_BIT) == true
    }

    /**
     * Same check as hasConfigurationFlag, keyed by the DTO's MAC address.
     */
    fun hasConfigurationFlagFor(device: DeviceInfoDTO): Boolean {
        val profile = PairingInitializer.gdiAdapter.getDeviceProfile(device.macAddress)
        return (profile != null) && profile.configurationFlags?.contains(CONFIG_FLAG_BIT) == true
    }

    /**
     * By default pairing is allowed for every address; implementations override this to restrict
     * it.
     */
    fun isPairingAllowed(macAddress: String): Boolean {
        return true
    }

    // Registers this repository as one of its own callbacks.
    fun clearDevices() {
        // The repository then receives its own pairing events alongside the other registered
        // callbacks.
        addCallback(this)
    }

    companion object {

        /**
         * 1 shl 2 = 4, the flag identifier looked up in configurationFlags.
         */
        private const val CONFIG_FLAG_BIT: Int = (1 shl 2)
    }
}
