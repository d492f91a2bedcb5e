package com.garmin.health

import android.content.Context
import com.garmin.device.pairing.PairingState

/**
 * Base class for device callback implementations providing default implementations
 * for the methods in the DevicePairingBridge interface.
 *
 * This class allows implementations to override only the specific callback methods
 * they need.
 */
abstract class DeviceCallbackBase: DevicePairingBridge {

    /**
     * Default implementation for feature enablement check.
     * @param deviceInfo Information about the device
     * @param featureId The ID of the feature to check
     * @return Default implementation
     */
    open override fun isFeatureEnabled(deviceInfo: DeviceInfo2, featureId: Int): Boolean {
        // Forwards to the DevicePairingBridge default, so a subclass that overrides this and calls
        // super keeps the interface behaviour.
        return super.isFeatureEnabled(deviceInfo, featureId)
    }

    /**
     * Default implementation for getting feature values.
     * @param deviceInfo Information about the device
     * @param featureId The ID of the feature to get
     * @return Default implementation
     */
    open override fun getFeatureValue(deviceInfo: DeviceInfo2, featureId: Int): Long {
        // Forwards to the DevicePairingBridge default value for this feature.
        return super.getFeatureValue(deviceInfo, featureId)
    }

    /**
     * Default implementation to remove a device.
     * @param deviceUnitId The unique identifier of the device to remove
     */
    open override fun removeDevice(deviceUnitId: Long) {
        // Forwards to the DevicePairingBridge default; nothing is removed here beyond what that
        // default does.
        super.removeDevice(deviceUnitId)
    }

    /**
     * Default implementation to check if a device exists.
     * @param deviceUnitId The unique identifier of the device to check
     * @return Default implementation
     */
    open override fun hasDevice(deviceUnitId: Long): Boolean {
        // Forwards to the DevicePairingBridge default; override together with removeDevice so the two
        // agree.
        return super.hasDevice(deviceUnitId)
    }

    /**
     * Default implementation to set feature grant status.
     * @param deviceInfo Information about the device
     * @param featureId The ID of the feature to grant or revoke
     * @param isGranted Whether the feature should be granted (true) or revoked (false)
     */
    open override fun setFeatureGranted(
        deviceInfo: DeviceInfo2,
        featureId: Int,
        isGranted: Boolean
    ) {
        // Forwards to the DevicePairingBridge default; grant state is not recorded in this class.
        super.setFeatureGranted(deviceInfo, featureId, isGranted)
    }

    /**
     * Default implementation for starting the pairing process with specific categories.
     * @param pairingState The current state of the pairing process
     * @param context Application context
     * @param category The category or type of device to pair with
     * @param callback Callback to receive the result of the operation (nullable)
     */
    open override fun startPairingWithCategories(
        pairingState: PairingState,
        context: Context,
        category: String?,
        callback: DevicePairingBridge.ResultCallback<Void?>
    ) {
        // Passes the nullable category and callback through unchanged.
        super.startPairingWithCategories(pairingState, context, category, callback)
    }

    /**
     * Default implementation to store Bluetooth Low Energy bonding information.
     * @param deviceAddress The MAC address of the device to bond with
     * @param ediv The Encrypted Diversifier value used in the bonding process
     * @param rand The Random number used in the bonding process
     * @param longTermKey The Long Term Key for secure encrypted communication
     */
    open override fun storeBondKeys(
        deviceAddress: String,
        ediv: ByteArray,
        rand: ByteArray,
        longTermKey: ByteArray
    ) {
        // Key arrays are forwarded as received.
        super.storeBondKeys(deviceAddress, ediv, rand, longTermKey)
    }

    /**
     * Stores the XML device data.
     *
     * @param deviceUnitID The unique ID of the device.
     * @param garminDeviceXML The XML data to be stored.
     * @return True if the data was stored successfully, false otherwise.
     */
    open override fun storeDeviceXml(
        deviceUnitID: Long,
        garminDeviceXML: ByteArray
    ) : Boolean {
        // Always reports success although nothing is kept, so a later getDeviceXml still returns
        // null.
        return true // Default implementation does not store XML data.
    }

    /**
     * Gets the stored XML device data.
     *
     * @param deviceUnitId The unique ID of the device.
     * @return The XML data as a byte array, or null if not found.
     */
    open override fun getDeviceXml(
        deviceUnitId: Long
    ) : ByteArray? {
        // Always null; XML only round-trips when both storeDeviceXml and getDeviceXml are
        // overridden.
        return null // Default implementation does not store XML data.
    }
}
