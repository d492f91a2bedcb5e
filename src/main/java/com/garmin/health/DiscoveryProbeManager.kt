/*
 * Remembers, per Bluetooth address, whether a device has been probed and what identity the probe
 * produced, and persists finished results as JSON in SharedPreferences so later runs can skip the
 * probe. probeDevices sorts addresses into three groups: unknown ones are marked in progress and
 * handed to the caller's probe function with an AddressProbeListener, finished ones with an
 * identity are reported to the callback at once, and the rest are skipped. The listener records
 * the outcome, writes it to preferences and forwards any identity to the most recently registered
 * callback. Every access to the result map and the callback synchronizes on probeResults.
 */
package com.garmin.health

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import ch.qos.logback.classic.Logger
import com.garmin.device.discovery.DiscoveredDevice
import com.google.gson.Gson

/**
 * isComplete false means a probe is in flight, while isComplete true with a null device means the
 * probe finished without an identity.
 */
private data class ProbeResult(val isComplete: Boolean, val device: DeviceIdentity?)

/**
 * Maps a preference file name to its SharedPreferences, or null when preferences are unavailable,
 * in which case nothing is persisted.
 */
typealias ContextProvider = (String) -> SharedPreferences?

internal class DiscoveryProbeManager(private val sharedPrefsFactory: ContextProvider) {

    /**
     * Keyed by Bluetooth MAC address and guarded by its own monitor; an absent key means the
     * address will be probed on the next request.
     */
    private val probeResults = HashMap<String, ProbeResult>()

    /**
     * Declared above init, so the lazy is already set up when init first reads it during
     * construction.
     */
    private val prefsLazy: Lazy<SharedPreferences?> = lazy { sharedPrefsFactory(prefsName) }

    /**
     * Replaced by every probeDevices call, so results from earlier, still-running probes go to the
     * newest callback.
     */
    private var foundDeviceCallback: DeviceCallback? = null

    /**
     * Bound to one address, and every callback for a different address is treated as a failure for
     * this one.
     */
    private inner class AddressProbeListener(val address: String) : DeviceProbeListener {
        override fun onDeviceProbed(probedDevice: DeviceIdentity?) {
            if (probedDevice?.macAddress != null && address != probedDevice.macAddress) {
                rejectMismatch(probedDevice.macAddress!!)
                return
            }

            logger.debug("onGarminDevice(${probedDevice?.serialNumber}, ${probedDevice?.unitId}, " +
                    "$address")

            // The callback is captured inside the lock but invoked after it is released, so caller
            // code never runs while probeResults is held.
            var deviceCallback: DeviceCallback?
            synchronized(probeResults) {
                probeResults[address] = ProbeResult(isComplete = true, device = probedDevice)
                this@DiscoveryProbeManager.writeProbe(address, probedDevice)
                deviceCallback = foundDeviceCallback
            }

            // A null identity is still recorded as complete, so the address is afterwards treated
            // like a device without an identity and never re-probed until the cache is cleared.
            if (probedDevice !== null) {
                deviceCallback?.onDevice(probedDevice)
            }
        }

        override fun onDeviceRemoved(macAddress: String) {
            if (address != macAddress) {
                rejectMismatch(macAddress)
                return
            }

            logger.debug("onNonGarminDevice($macAddress)")

            synchronized(probeResults) {
                // Caches an empty entry so this address is skipped on later probes and after a
                // restart.
                probeResults[address] = ProbeResult(isComplete = true, device = null)
                this@DiscoveryProbeManager.writeProbe(address, null)
            }
        }

        override fun onPairingCodeEntered(macAddress: String, code: String?) {
            if (address != macAddress) {
                rejectMismatch(macAddress)
                return
            }

            logger.warn("onDeviceConnectionFailed($macAddress, $code)")

            // Removing the entry, rather than marking it complete, lets the next probeDevices call
            // try this address again.
            synchronized(probeResults) {
                probeResults.remove(address)
            }
        }

        /**
         * Turns a mismatched report into a failure for this listener's own address, which drops
         * its entry for a retry.
         */
        private fun rejectMismatch(macAddress: String) {
            logger.error("Mac address mismatch between $address and $macAddress")
            onPairingCodeEntered(address, "Mac address mismatch")
        }
    }

    @Suppress("MemberVisibilityCanBePrivate", "unused")
    constructor(appContext: Context?) : this(ContextPrefsFactory(appContext))

    /**
     * Rebuilds the map from preferences: an empty string restores a finished probe with no
     * identity, and JSON restores a DiscoveredDevice.
     */
    init {
        getPreferences()?.all?.forEach { (key, json) ->
            if (!TextUtils.isEmpty(json as String?)) {
                logger.debug("Loading successful Garmin probe from cache for $key")
                try {
                    val gson = Gson()
                    val typeToken = DiscoveredDeviceTypeToken()
                    val discoveredDevice = gson.fromJson<DiscoveredDevice>(json, typeToken.type)
                    probeResults[key] = ProbeResult(isComplete = true, device = discoveredDevice)
                } catch (ignore: Exception) {
                }
            }
            else {
                logger.debug("Loading completed non Garmin probe from cache for $key")
                probeResults[key] = ProbeResult(isComplete = true, device = null)
            }
        }
    }

    /**
     * Probes still in flight re-add their results when their listeners fire, but the dropped
     * callback means nothing is forwarded.
     */
    fun clearCache() {
        synchronized(probeResults) {
            foundDeviceCallback = null
            probeResults.clear()
            getPreferences()?.edit()?.clear()?.apply()
        }
    }

    fun resetCallback() {
        synchronized(probeResults) {
            foundDeviceCallback = null
        }
    }

    /**
     * If the adapter is missing or disabled, nothing is probed and the stored callback is left
     * unchanged.
     */
    fun probeBondedDevices(
        excludedMacAddresses: Collection<String>,
        probeFunc: BluetoothDeviceCallbackListener,
        foundDeviceCallback: DeviceCallback?,
    ) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter?.isEnabled == true) {
            val devices = ArrayList<BluetoothDevice>()
            for (device in adapter.bondedDevices) {
                // DEVICE_TYPE_LE only matches LE-only devices, so dual-mode and classic bonded
                // devices are never probed here.
                if (device.type == BluetoothDevice.DEVICE_TYPE_LE &&
                    !excludedMacAddresses.contains(device.address)
                ) {
                    devices.add(device)
                }
            }
            probeDevices(devices, probeFunc, foundDeviceCallback)
        }
        else {
            logger.debug("BT not available, skipping probe")
        }
    }

    /**
     * For example, with A unknown, B cached with an identity and C in progress, only A is sent to
     * probeFunc, B is reported to the callback and C waits for its own listener.
     */
    fun probeDevices(
        devices: Collection<BluetoothDevice>,
        probeFunc: BluetoothDeviceCallbackListener,
        foundDeviceCallback: DeviceCallback?,
    ) {
        val probingDevices = ArrayList<BluetoothDevice>()
        val callbackDevices = ArrayList<DiscoveredDevice>()

        synchronized(probeResults) {
            for (device in devices) {
                val probeResult = probeResults[device.address]

                when {
                    probeResult == null -> {
                        probingDevices.add(device)

                        // Marked in progress under the lock so an overlapping call cannot start a
                        // second probe for the same address.
                        probeResults[device.address] = ProbeResult(isComplete = false, device = null)
                        logger.debug("No previous probe. Starting new for ${device.address}")
                    }

                    probeResult.isComplete -> {
                        val probedDevice = probeResult.device

                        when {
                            probedDevice !== null -> {
                                callbackDevices.add(DiscoveredDevice(probedDevice, device))
                                logger.debug("Previous probe already complete for ${device.address}")
                            }

                            else -> logger.debug("Ignoring non-Garmin device ${device.address}")
                        }
                    }

                    else -> logger.debug("Probe in progress for ${device.address}")
                }
            }
            // A null callback stops forwarding for all pending probes, including ones started by
            // earlier calls.
            this.foundDeviceCallback = foundDeviceCallback
        }

        // Probe requests and cached reports run outside the lock, because they may call back into
        // this class.
        for (probingDevice in probingDevices) {
            probeFunc.onConnectRequest(probingDevice, AddressProbeListener(probingDevice.address))
        }

        if (foundDeviceCallback !== null) {
            for (callbackDevice in callbackDevices) {
                foundDeviceCallback.onDevice(callbackDevice)
            }
        }
    }

    companion object {

        private const val prefsName = "prefs_probe"

        private val logger: Logger = LogUtil.getLogger("DISC#DiscoveryProbeManager")

        @SuppressLint("StaticFieldLeak")
        private var instance: DiscoveryProbeManager? = null

        /**
         * The context of the first call decides the preferences for the process; if that call
         * passes null, results are never persisted.
         */
        fun getInstance(context: Context? = null): DiscoveryProbeManager {
            return instance ?: DiscoveryProbeManager(context?.applicationContext).also {
                instance = it
            }
        }
    }

    private fun <T> fromJson(gson: Gson, json: String) : T? {
        return gson.fromJson<T>(json, GenericTypeToken().type)
    }

    private fun getPreferences(): SharedPreferences? {
        return prefsLazy.value
    }

    // Only discovered devices and non-Garmin results (null) are cached
    private fun writeProbe(unitId: String, device: DeviceIdentity?) {
        // Other DeviceIdentity kinds are kept only in memory, so after a restart those addresses
        // are probed again.
        if (device !== null && device !is DiscoveredDevice) {
            return
        }

        getPreferences()?.let { prefs ->
            synchronized(probeResults) {
                prefs.edit().also { editor ->
                    val asString = when (device) {
                        // The empty string is the marker that init reads back as a probe that
                        // finished without an identity.
                        null -> ""
                        else -> Gson().toJson(device)
                    }

                    logger.debug("Saving $unitId:$asString")
                    editor.putString(unitId, asString)
                    editor.apply()
                }
            }
        }
    }
}
