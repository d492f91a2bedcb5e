/*
 * Fills a DeviceStore directly with records made by link, which share one unit id and product
 * number and differ in address and type. The first test keeps two records of one unit apart by
 * type, then removes one address and sees the whole unit go, its XML included. The second shows
 * startPairing for the unit clearing what was stored.
 */
package com.garmin.health

import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The saved-device store keeps a unit's links together and drops them together. */
@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {
    /**
     * Only mac and type vary, so every record belongs to unit 4000001.
     */
    private fun link(mac: String, type: Int) = DeviceInfoDTO(4_000_001L, 3290, mac, "fenix 6", 720, type, Configuration())

    @Test
    fun unitKeepsBothLinksUntilOneOfThemIsForgotten() {
        val store = DeviceStore()
        val xml = "<Device/>".toByteArray()
        store.storeDeviceInfo(link("C0:FF:EE:00:00:01", 1), null, null, xml, null, null, null)
        store.storeDeviceInfo(link("C0:FF:EE:00:00:02", 2), null, null, null, null, null, null)

        assertEquals(setOf("C0:FF:EE:00:00:01", "C0:FF:EE:00:00:02"), store.devices.map { it.macAddress }.toSet())
        assertEquals(mapOf(1 to "C0:FF:EE:00:00:01", 2 to "C0:FF:EE:00:00:02"), store.getDeviceProperties(4_000_001L))
        // The unit returns the XML given with the first link, although the second link was stored
        // with null.
        assertArrayEquals(xml, store.getDeviceXml(4_000_001L))
        assertTrue(store.hasDevice(4_000_001L))

        // Only the :02 address is removed, yet the asserts below expect the :01 record and the
        // unit's XML to be gone too.
        store.removeDevice("C0:FF:EE:00:00:02")

        assertEquals(emptyList<DeviceInfoDTO>(), store.devices)
        assertNull(store.getDeviceXml(4_000_001L))
        assertFalse(store.hasDevice(4_000_001L))
    }

    @Test
    fun pairingAgainStartsFromAnEmptyUnit() {
        val store = DeviceStore()
        store.storeDeviceInfo(link("C0:FF:EE:00:00:01", 1), null, null, "<Device/>".toByteArray(), null, null, null)

        // Pairing starts again for the same unit id and product number as the stored record.
        store.startPairing(RuntimeEnvironment.getApplication(), 4_000_001L, "3290", null)

        assertFalse(store.hasDevice(4_000_001L))
        assertNull(store.getDeviceXml(4_000_001L))
    }
}
