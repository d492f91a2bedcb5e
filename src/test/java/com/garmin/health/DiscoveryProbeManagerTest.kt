/*
 * Checks that DiscoveryProbeManager connects to each bonded LE device through the probe listener
 * and keeps what it learns. Robolectric shadows supply an enabled adapter with two bonded LE
 * devices, and the fake probe answers at once with a fixed unit id. A second manager on the same
 * application context then has to answer from the saved result without probing.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.garmin.device.discovery.DiscoveredDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoveryProbeManagerTest {
    @Test
    fun bondedGarminDeviceIsProbedOnceThenReportedFromCache() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val watch = adapter.getRemoteDevice("C0:FF:EE:00:00:05")
        val excluded = adapter.getRemoteDevice("C0:FF:EE:00:00:06")
        listOf(watch, excluded).forEach { shadowOf(it).setType(BluetoothDevice.DEVICE_TYPE_LE) }
        shadowOf(adapter).setBondedDevices(setOf(watch, excluded))

        val probed = mutableListOf<String>()
        val probe = object : BluetoothDeviceCallbackListener {
            override fun onConnectRequest(btDevice: BluetoothDevice, callback: DeviceProbeListener) {
                probed += btDevice.address
                // no BluetoothDevice inside: Gson cannot reflect into it on the JVM
                callback.onDeviceProbed(DiscoveredDevice("fenix", btDevice.address, "3869", null, unitId = 42L))
            }
        }
        val reported = mutableListOf<DeviceIdentity>()
        val callback = object : DeviceCallback {
            override fun onDevice(device: DeviceIdentity) { reported += device }
        }

        val manager = DiscoveryProbeManager(RuntimeEnvironment.getApplication())
        // The address in this list is still probed and reported here, yet it is missing from what
        // the second manager reports from its cache.
        manager.probeBondedDevices(listOf(excluded.address), probe, callback)
        // a new manager reads the saved probe back instead of connecting again
        DiscoveryProbeManager(RuntimeEnvironment.getApplication()).probeBondedDevices(emptyList(), probe, callback)

        assertEquals(listOf(watch.address, excluded.address), probed)
        assertEquals(listOf(watch.address, excluded.address, watch.address), reported.map { it.macAddress })
        assertEquals(42L, reported[2].unitId)
        // The cached entry carries the bonded BluetoothDevice again, although the probed result
        // held none.
        assertEquals(watch, reported[2].bluetoothDevice)
    }
}
