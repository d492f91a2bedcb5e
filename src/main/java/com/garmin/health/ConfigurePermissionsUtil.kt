/*
 * Looks up a device's handshake options by product number in DeviceModel2.modelsByProductNumber
 * and uses them to push permission settings, answer per-feature queries and decide whether
 * retrieval is allowed. Unknown devices are logged and skipped. Sending runs in fire-and-forget IO
 * coroutines, so callers return before the device is configured, while isPermissionAllowed and
 * sendSettingsByMac block the calling thread until their work finishes.
 */
package com.garmin.health

import ch.qos.logback.classic.Logger
import com.garmin.device.pairing.setup.HandshakeOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object ConfigurePermissionsUtil {
    private val logger: Logger = LogUtil.getLogger("ConfigurePermissionsUtil")

    @JvmStatic
    fun sendSettings(device: DeviceInfo2) {
        // The map is keyed by the product number as a string, so the Int is converted before
        // lookup.
        val deviceModel = DeviceModel2.modelsByProductNumber[device.productNumber.toString()]
        val options = deviceModel?.handshakeOptions

        if (options == null) {
            logger.warn("sendSettings called with unknown device: $device")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            ConfigPermissionsTask(device, options).configurePermissions()
        }
    }

    /**
     * Whether given feature is permitted for given device
     */
    @JvmStatic
    fun getFeatureValue(deviceProductNumber: String, feature: Int): Boolean? {
        // Returns null when the product number has no model or the model has no handshake options;
        // otherwise ConfigPermissionsTask decides.
        return DeviceModel2.modelsByProductNumber[deviceProductNumber]?.handshakeOptions
            ?.let {
                ConfigPermissionsTask.resolveFeatureSetting(feature, it)
            }
    }

    /**
     * Whether retrieval permissions for this device are given.
     */
    @JvmStatic
    fun isPermissionAllowed(device: DeviceInfo2): Boolean {
        val deviceModel = DeviceModel2.modelsByProductNumber[device.productNumber.toString()]
        val setting = deviceModel?.handshakeOptions?.getSetting(1)

        // Checks run in order: a missing or RESPECT_PERMISSION setting defers to the stored
        // per-device flag, but only once PairingInitializer is initialized; otherwise fixed modes
        // win, then the setting's value. For example, an unknown model before initialization
        // returns true.
        if ((setting == null || setting.getMode() == HandshakeOptions.SettingMode.RESPECT_PERMISSION)
            && PairingInitializer.isInitialized) {
            // Blocks the caller until the database answers.
            return runBlocking(Dispatchers.IO) {
                PairingInitializer.databaseDelegate.isFeatureEnabled(device, 1)
            }
        }
        if (setting?.getMode() == HandshakeOptions.SettingMode.ALWAYS_ON) {
            return true
        }
        if (setting?.getMode() == HandshakeOptions.SettingMode.ALWAYS_OFF) {
            return false
        }
        // Lack of setting or default value is treated as allowed
        return setting?.getValue() ?: true
    }

    @Deprecated("All settings should be sent in single message")
    @JvmStatic
    fun updateSetting(device: DeviceInfo2, setting: Int, selected: Boolean) {
        val deviceModel = DeviceModel2.modelsByProductNumber[device.productNumber.toString()]
        val options = deviceModel?.handshakeOptions
        if (options == null) {
            logger.warn("updateSetting called with unknown device: $device")
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Save and configure share one task and run in sequence, so configuration starts only
            // after savePermission returns.
            val task = ConfigPermissionsTask(device, options)
            task.savePermission(setting, selected)
            task.configurePermissions()
        }
    }

    @JvmStatic
    fun sendSettingsByMac(
        macAddress: String,
        historicalRealTime: Boolean,
        contacts: Boolean,
        calendar: Boolean,
        weather: Boolean,
        liveTrack: Boolean
    ) {
        // Blocks the calling thread until the settings are handed off; a MAC with no device state
        // is logged and nothing is sent.
        runBlocking {
            val setDeviceSettingsBroadcasterCompat = PairingInitializer.gdiAdapter.getDeviceState(macAddress)
            if (setDeviceSettingsBroadcasterCompat == null) {
                logger.warn("sendSettings called but no SetDeviceSettingsManager found for $macAddress")
                return@runBlocking
            }

            setDeviceSettingsBroadcasterCompat.sendDeviceSettings(
                historicalRealTime,
                contacts,
                calendar,
                weather,
                liveTrack
            )
        }
    }
}
