/*
 * Turns shared-device events into pairing actions by handing device data to the database delegate
 * and GDI adapter held by PairingInitializer. applyPairing first converts the shared record with
 * toDeviceInfoDto and stores nothing when that conversion yields null. onDeviceCleared restarts
 * pairing by unit id and product number, unbondDevice removes the device by unit id and MAC
 * address, and bondDevice picks connecting or bonding from the connection type.
 */
package com.garmin.health

import android.text.TextUtils
import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

abstract class DeviceSharingListener : DeviceSharingAdapter() {
    /**
     * The registered device is passed only when it is a DeviceInfo; any other type, or none, is
     * sent as null.
     */
    override fun applyPairing(updatedDevice: SharedDeviceInfo, previouslyPaired: Boolean) {
        updatedDevice.toDeviceInfoDto()?.let {
            PairingInitializer.databaseDelegate.storeDeviceInfo(it,
                    updatedDevice.applicationKey,
                    updatedDevice.registeredDevice as? DeviceInfo,
                    null,
                    updatedDevice.encryptionDiversifier,
                    updatedDevice.rand,
                    updatedDevice.longTermKey
            )
        }
    }

    override fun onDeviceCleared(device: SharedDeviceInfo) {
        val context = PairingInitializer.dataCallback.getContext()
        PairingInitializer.databaseDelegate.startPairing(context, device.unitId, device.productNumber, null)
    }

    override fun unbondDevice(device: SharedDeviceInfo) {
        PairingInitializer.gdiAdapter.removeDevice(device.unitId, device.macAddress, true)
    }

    override fun bondDevice(device: SharedDeviceInfo) {
        // Nothing happens without a MAC address or connection type, so the macAddress!! calls
        // below run only after hasMacAddress has passed.
        if (device.hasMacAddress()) {
            device.connectionType?.let {
                when(it) {
                    // Type 2 connects with no keys, type 1 bonds with the long-term key,
                    // diversifier and rand, and any other value does nothing.
                    2 -> PairingInitializer.gdiAdapter.connectDevice(device.macAddress!!, DeviceModel2.modelsByProductNumber.get(device.productNumber))
                    1 -> PairingInitializer.gdiAdapter.bondDevice(
                        device.macAddress!!, DeviceModel2.modelsByProductNumber.get(device.productNumber),
                        device.longTermKey, device.encryptionDiversifier, device.rand)
                }
            }
        }
    }

    fun SharedDeviceInfo.toDeviceInfoDto(): DeviceInfoDTO? {
        // A product number such as "abc" parses to null, so no DTO is built, while a non-numeric
        // software version just becomes 0.
        val productNumber = this.productNumber?.toIntOrNull()
        if (!TextUtils.isEmpty(this.macAddress) && this.connectionType != null && productNumber != null) {
            return DeviceInfoDTO(this.unitId, productNumber!!, this.macAddress!!, this.displayName,
            this.softwareVersion?.toIntOrNull() ?: 0, this.connectionType!!,
            Configuration(this.capabilities)
            )
        }
        return null
    }

    companion object {
        /**
         * The getter builds the collection again on each read.
         */
        val supportedProductNumbers: Collection<String> get() = DeviceModel2.productNumbersOf(setOf(
            DeviceModel2.VIVOFIT4, DeviceModel2.VIVOFIT3,
            DeviceModel2.VIVOFIT2, DeviceModel2.VIVOFIT,
            DeviceModel2.VIVOMOVE, DeviceModel2.INDEX_SMART_SCALE,
            DeviceModel2.INDEX_SMART_SCALE_2, DeviceModel2.VIVOKI))
    }
}
