/*
 * Decides whether this phone and a scanned BLE device may pair, and answers through a Boolean
 * callback. isPairingSupported checks only the phone: its API level against the configured
 * minimum, plus two manufacturer exclusions. checkDeviceEligible first accepts an existing device
 * session or the ELF models. Otherwise it requires GDI authentication or a bond, plus the same
 * phone checks, and then defers to a server-supplied model list that ModelBlocklistCallback
 * handles.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.text.TextUtils
import com.garmin.device.pairing.devices.BleScannedDevice
import com.garmin.function.Consumer
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException

internal object BlePairingFilter {
    private val ELF_MODELS_SET: Set<DeviceModel2> = setOf(DeviceModel2.ELF, DeviceModel2.ELF_M)
    val isPairingSupported: Boolean
        get() {
            val manufacturer = Build.MANUFACTURER?.uppercase(Locale.getDefault())
            // VIVO phones never pass, and HUAWEI phones pass only from API 26 up. The manufacturer
            // is uppercased with the default locale before it is compared.
            return Build.VERSION.SDK_INT >= PairingInitializer.dataCallback.getMinSdkVersion() && "VIVO" != manufacturer && ("HUAWEI" != manufacturer || Build.VERSION.SDK_INT >= 26)
        }

    fun checkDeviceEligible(bleDevice: BleScannedDevice, isDeviceEligibleCallback: Consumer<Boolean>) {
        val manufacturer = Build.MANUFACTURER?.uppercase(Locale.getDefault())
        val deviceModelFromProductNumber = if (bleDevice.productNumber != null) DeviceModel2.modelsByProductNumber[bleDevice.productNumber] else null
        val gdiAdapter = PairingInitializer.gdiAdapter
        val deviceSession = gdiAdapter.getDeviceSession(bleDevice.macAddress)
        // The checks run in order and the first match decides. A known session is eligible only
        // while it has no payload, and ELF models skip every phone check.
        if (deviceSession != null) {
            isDeviceEligibleCallback.accept(!deviceSession.hasAnyPayload())
        } else if (deviceModelFromProductNumber != null && ELF_MODELS_SET.contains(deviceModelFromProductNumber)) {
            isDeviceEligibleCallback.accept(true)
        } else {
            // These are the same phone conditions as isPairingSupported, repeated inline. When
            // they hold, the answer comes later from the server callback, not from this method.
            if ((bleDevice.isGdiAuthenticationEnabled() || isBondedDevice(bleDevice.macAddress)) && Build.VERSION.SDK_INT >= PairingInitializer.dataCallback.getMinSdkVersion() && "VIVO" != manufacturer && ("HUAWEI" != manufacturer || Build.VERSION.SDK_INT >= 26)) {
                PairingInitializer.serverDelegate.getDeviceList(BlePairingFilter.ModelBlocklistCallback(isDeviceEligibleCallback))
            } else {
                isDeviceEligibleCallback.accept(false)
            }
        }
    }

    fun isBondedDevice(macAddress: String): Boolean {
        var isFound = false
        if (!TextUtils.isEmpty(macAddress)) {
            val bondedDevices = BluetoothAdapter.getDefaultAdapter().bondedDevices
            if (bondedDevices != null && bondedDevices.size > 0) {
                for (device in bondedDevices) {
                    // The MAC comparison ignores case, so "aa:bb" matches "AA:BB". An empty
                    // address returns false without querying the adapter.
                    if (device != null && device.address.equals(macAddress, ignoreCase = true)) {
                        isFound = true
                        break
                    }
                }
            }
        }
        return isFound
    }

    class ModelBlocklistCallback constructor(private val isDeviceEligibleCallback: Consumer<Boolean>) : DeviceManager2.Callback<String> {
        override fun onFailure(throwable: Throwable) {
            isDeviceEligibleCallback.accept(false)
        }

        /**
         * An empty result means nothing is blocked. Otherwise each entry is a prefix of
         * Build.MODEL, so the entry "ABC" blocks the model "ABC-1". Unparseable JSON and a server
         * failure both answer false.
         */
        override fun onResult(result: String) {
            try {
                if (TextUtils.isEmpty(result)) {
                    isDeviceEligibleCallback.accept(true)
                    return
                }
                val jsonArray = JSONArray(result)
                val prodModel = Build.MODEL ?: ""
                for (i in 0 until jsonArray.length()) {
                    val jsonString = jsonArray.getString(i) ?: continue
                    if (prodModel.startsWith(jsonString)) {
                        isDeviceEligibleCallback.accept(false)
                        return
                    }
                }
                isDeviceEligibleCallback.accept(true)
            } catch (e: JSONException) {
                isDeviceEligibleCallback.accept(false)
            }
        }
    }
}
