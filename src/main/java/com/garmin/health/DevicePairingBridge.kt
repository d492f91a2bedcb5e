/*
 * Defines the bridge a host supplies for stored device records: pairing, property and XML lookup,
 * and device-info storage. Its default methods build on these. startPairingWithCategories copies a
 * PairingState into storeDeviceInfo and reports through a ResultCallback. removeDevice calls
 * startPairing with no product number and no callback. Feature checks come from
 * ConfigurePermissionsUtil by product number. Feature grants, feature values and bond keys do
 * nothing, or return -1, unless overridden.
 */
package com.garmin.health

import android.content.Context

import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.devices.DeviceInfoDTO

interface DevicePairingBridge {

    interface ResultCallback<T> {
        fun onResult(result: T)
        fun onFailure(e: Throwable)
    }

    fun startPairing(
        context: Context,
        deviceUnitID: Long,
        productNumber: String?,
        callback: ResultCallback<Void?>?
    )
    fun getDeviceProperties(deviceUnitId: Long): Map<Int, String>
    fun getDeviceXml(deviceUnitId: Long): ByteArray?

    fun isFeatureEnabled(device: DeviceInfo2, feature: Int): Boolean {
        // The product number is passed as a string, and a null feature value from the lookup reads
        // as disabled.
        return ConfigurePermissionsUtil.getFeatureValue(
            "${device.productNumber}",
            feature,
        ) ?: false
    }

    fun setFeatureGranted(device: DeviceInfo2, feature: Int, grantPermission: Boolean) = Unit

    /**
     * Retrieve the Feature Value for the [feature] and [device] specified. The default is to return -1.
     * @param device to fetch the feature value for.
     * @param feature to fetch.
     */
    fun getFeatureValue(device: DeviceInfo2, feature: Int): Long = -1L

    fun startPairingWithCategories(
        pairingState: PairingState,
        context: Context,
        commaDelimitedCategories: String?,
        callback: ResultCallback<Void?>
    ) {
        // A null deviceInfoDto makes !! throw inside the try, so the callback gets onFailure
        // instead of the exception escaping.
        try {
            storeDeviceInfo(
                device = pairingState.deviceInfoDto!!,
                applicationKey = pairingState.deviceDto?.productKey,
                deviceDto = pairingState.deviceDto,
                garminDeviceXML = pairingState.deviceData,
                gbleEdiv = pairingState.ediv,
                gbleRand = pairingState.rand,
                gbleLongTermKey = pairingState.longTermKey
            )
            callback.onResult(null)
        } catch (exception: Exception) {
            callback.onFailure(exception)
        }
    }

    fun storeDeviceXml(deviceUnitID: Long, garminDeviceXML: ByteArray): Boolean

    fun removeDevice(deviceUnitId: Long) {
        startPairing(
            context = PairingInitializer.dataCallback.getContext(),
            deviceUnitID = deviceUnitId,
            productNumber = null,
            callback = null,
        )
    }

    fun hasDevice(deviceUnitId: Long): Boolean {
        // A unit counts as stored only when getDeviceProperties returns a non-empty map; an empty
        // map means no device.
        return getDeviceProperties(deviceUnitId).isNotEmpty()
    }

    fun storeDeviceInfo(
        device: DeviceInfoDTO,
        applicationKey: String?,
        deviceDto: DeviceInfo?,
        garminDeviceXML: ByteArray?,
        gbleEdiv: ByteArray?,
        gbleRand: ByteArray?,
        gbleLongTermKey: ByteArray?
    )

    fun storeBondKeys(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray) = Unit
}
