package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO
import org.json.JSONObject

/**
 * Default bodies report a null result synchronously and return a null Cancellable. Callers must
 * handle both nulls without treating them as a failure.
 */
interface DeviceManager2 {

    /**
     * Registers the device.
     *
     * @param unitId Device Unit ID.
     * @param productNumber Product Number.
     * @param deviceApplicationKey Device Application Key.
     * @param callback Callback notified with the result of the invocation.
     */
    fun registerDevice(unitId: Long?,
                       productNumber: String,
                       deviceApplicationKey: String?,
                       callback: Callback<DeviceInfo?>): Cancellable? {
        // onResult is called before returning, so the caller sees the result inside its own call.
        callback.onResult(null)
        return null
    }

    /**
     * Start pairing process.
     *
     * @param deviceData Device data structure.
     * @param deviceCapabilities Device capabilities.
     * @param isBle True if pairing over BLE.
     * @param encryptionDiversifier Encryption diversifier.
     * @param callback Callback notified with the result of the invocation.
     */
    fun pairDevice(deviceData: DeviceData,
                   deviceCapabilities: String,
                   isBle: Boolean,
                   encryptionDiversifier: String?,
                   rand: String?,
                   longTermKey: String?,
                   callback: Callback<JSONObject?>): Cancellable? {
        // The pairing arguments are ignored here, and onFailure is never called.
        callback.onResult(null)
        return null
    }

    /**
     * Start removing device process.
     *
     * @param deviceData Device data structure.
     * @param isPrimaryUser True if user was first to pair device, false if secondary.
     * @param callback Callback notified with the result of the invocation.
     */
    fun removeDevice(
            deviceData: DeviceData,
            isPrimaryUser: Boolean = true,
            callback: Callback<PairingResult?>? = null
    ): Cancellable?


    /**
     * Start removing device process.
     *
     * @param deviceUnitId Unique id for the device.
     * @param isPrimaryUser True if user was first to pair device, false if secondary.
     * @param callback Callback notified with the result of the invocation.
     */
    fun removeDevice(
            deviceUnitId: Long,
            isPrimaryUser: Boolean = true,
            callback: Callback<PairingResult?>? = null
    ): Cancellable? =
            removeDevice(PairedDeviceInfo(deviceUnitId), isPrimaryUser, callback)

    /**
     * An empty string is reported as a result, not passed to onFailure.
     */
    fun getDeviceList(callback: Callback<String>) {
        callback.onResult("")
    }

    /**
     * Used to check device firmware update
     *
     * @param deviceData Device data structure.
     * @param callback Callback notified with the result of the invocation.
     */
    fun checkDeviceFirmwareUpdate(
            deviceData: DeviceData,
            callback: Callback<String?>? = null
    ): Cancellable? {
        // With no callback, nothing is notified.
        callback?.onResult(null)
        return null
    }

    /**
     * Used to get device pairing status
     *
     * @param deviceData Device data structure.
     * @param callback Callback notified with the result of the invocation.
     */
    fun getDeviceStatus(deviceData: DeviceData, callback: Callback<RegistrationResult?>): Cancellable?


    /**
     * Used to get device info (deviceApplicationKey) when device is already known
     *
     * @param deviceData Device data structure.
     * @param callback Callback notified with the result of the invocation.
     */
    fun getDeviceInfo(deviceData: DeviceData, callback: Callback<DeviceRegistrationDTO?>): Cancellable? {
        callback.onResult(null)
        return null
    }

    /**
     * Generic callback interface.
     *
     * @param <T> The type of the items as specified by the callback implementation.
     */
    interface Callback<T> {

        /**
         * Notifies the invoker that their requested operation has concluded successfully.
         *
         * @param result The result of the operation.
         */
        fun onResult(result: T)

        /**
         * Notifies the invoker that their requested operation has terminated unsuccessfully.
         *
         * @param e    A representation of any error encountered.
         */
        fun onFailure(e: Throwable)
    }


    /**
     * The defaults derive from deviceInfoDto. A null DTO gives unit id -1 and a null MAC address
     * and product number.
     */
    interface DeviceData {
        /**
         * Raw device data.
         */
        val deviceData: ByteArray? get() = null

        /**
         * Unique id for the device.
         */
        val unitId: Long get() = deviceInfoDto?.unitId ?: -1L

        /**
         * Mac address for the device.
         */
        val macAddress: String? get() = deviceInfoDto?.macAddress

        /**
         * Product number, or null if unknown or not positive.
         */
        val productNumber: String? get() {
            val productNumber = deviceInfoDto?.productNumber
            // Zero or negative means unknown. For example, 1234 gives "1234", while 0 and -5 give
            // null.
            return if (productNumber != null && productNumber > 0) {
                productNumber.toString()
            } else {
                null
            }
        }

        /**
         * Device Info DTO used to transmit device information.
         */
        val deviceInfoDto: DeviceInfoDTO?
    }
}
