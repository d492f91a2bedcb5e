/*
 * Feeds hand-built BLE advertisements through DiscoveredDevice.fromScanResult and a started
 * CriteriaFilterer, and records what the filterer reports. The criteria allow only product number
 * 3869 and exclude one address. Each scan therefore shows which of the product, address and FE1F
 * service-data checks lets a device through.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.garmin.device.discovery.DiscoveredDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoveryCriteriaTest {
    private val criteria = DiscoveryCriteria.createWithProductNumbers(listOf(EXCLUDED), listOf("3869"))
    private val found = mutableListOf<DeviceIdentity>()
    private val filterer = CriteriaFilterer().apply {
        start(criteria, object : DeviceListener2 {
            override fun onDeviceDiscovered(device: DeviceIdentity) { found += device }
        })
    }

    @After
    fun stop() = filterer.stop()

    /** Flags, Garmin manufacturer data (product number), FE1F service data and a name. */
    private fun advertisement(product: Int, serviceData: ByteArray?): ByteArray {
        val name = "Forerunner".toByteArray()
        // Each advertising structure starts with its length, which counts its type byte: 5 covers
        // type 0xFF, two company bytes and the product number written high byte first, so 3869
        // becomes 0x0F, 0x1D.
        var bytes = byteArrayOf(2, 0x01, 0x06, 5, 0xFF.toByte(), 0x87.toByte(), 0, (product shr 8).toByte(), product.toByte())
        if (serviceData != null) {
            // 3 + size counts the type byte and the FE1F UUID, which is written low byte first.
            bytes += byteArrayOf((3 + serviceData.size).toByte(), 0x16, 0x1F, 0xFE.toByte()) + serviceData
        }
        return bytes + byteArrayOf((1 + name.size).toByte(), 0x09) + name
    }

    private fun scan(mac: String, product: Int, serviceData: ByteArray? = GARMIN_SERVICE_DATA): DeviceIdentity? {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement(product, serviceData)), -60, 0L)
        // Only results that fromScanResult accepts reach the filterer; a null result is returned
        // untouched for the test to check.
        return DiscoveredDevice.fromScanResult(result, criteria)?.also { filterer.onDeviceFound(it) }
    }

    @Test
    fun garminAdvertisementOfSupportedProductIsReported() {
        scan(ACCEPTED, 3869)

        val device = found.single() as DiscoveredDevice
        assertEquals(ACCEPTED, device.macAddress)
        assertEquals("3869", device.productNumber)
        assertEquals(0x12345678L, device.unitId)
        assertEquals("012345", device.passkey)
        assertTrue(device.isFlagOneSet)
    }

    @Test
    fun excludedUnsupportedAndNonGarminDevicesAreNotReported() {
        scan(EXCLUDED, 3869)
        scan(ACCEPTED, 1234)
        // Without the FE1F service data, fromScanResult itself returns null, so the filterer never
        // sees this scan.
        assertNull(scan("C0:FF:EE:00:00:04", 3869, serviceData = null))
        assertEquals(emptyList<DeviceIdentity>(), found)
    }

    companion object {
        const val ACCEPTED = "C0:FF:EE:00:00:02"
        const val EXCLUDED = "C0:FF:EE:00:00:03"
        // unit id 0x12345678, options with the pair-mode bit, passkey 12345
        val GARMIN_SERVICE_DATA = byteArrayOf(0x01, 0x78, 0x56, 0x34, 0x12, 0x03, 0x01, 0x04, 0x39, 0x30, 0, 0)
    }
}
