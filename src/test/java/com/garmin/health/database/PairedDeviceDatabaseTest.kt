/*
 * Drives GHDeviceDatabaseManager through a PairingDelegateAdapter. storeDeviceInfo writes a
 * device's properties, XML and keys. The getters read them back by unit id, or by MAC address for
 * the LTK. A startPairing call for the same unit then deletes them, reporting through a callback
 * rather than a return value. The SQLCipher factory shadow from LoggingDatabaseTest lets the keyed
 * database open as plain SQLite.
 */
package com.garmin.health.database

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.PairingDelegateAdapter
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A paired device is kept in the device database, and a forget or a new pairing of the unit removes it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class PairedDeviceDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun pairedDeviceIsSavedWithItsXmlAndKeysThenRemoved() {
        GHDeviceDatabaseManager.companion.initialize(context, "key".toByteArray())
        val manager = GHDeviceDatabaseManager.companion.getInstance()
        val bridge = PairingDelegateAdapter(manager)
        val xml = "<Device/>".toByteArray()
        val ltk = ByteArray(16) { 4 }

        // The unit id 5_000_001 is the key every later lookup uses, except getLtk, which is looked
        // up by the MAC address.
        bridge.storeDeviceInfo(DeviceInfoDTO(5_000_001L, 3290, "C0:FF:EE:00:00:05", "fenix 6", 720, 1, Configuration()),
            null, null, xml, byteArrayOf(1, 2), ByteArray(8) { 3 }, ltk)

        // Only the name comes back as a property, under key 1.
        assertEquals(mapOf(1 to "fenix 6"), bridge.getDeviceProperties(5_000_001L))
        assertArrayEquals(xml, bridge.getDeviceXml(5_000_001L))
        assertArrayEquals(ltk, manager.getLtk("C0:FF:EE:00:00:05"))

        // The callback completes the future with null on success and with the throwable on
        // failure, so the assertNull below shows the error if removal fails.
        val removed = CompletableFuture<Any?>()
        bridge.startPairing(context, 5_000_001L, "3290", object : com.garmin.health.DevicePairingBridge.ResultCallback<Void?> {
            override fun onResult(result: Void?) { removed.complete(null) }
            override fun onFailure(e: Throwable) { removed.complete(e) }
        })

        // The wait is capped at five seconds because the result arrives only through the callback.
        assertNull(removed.get(5, TimeUnit.SECONDS))
        assertEquals(emptyMap<Int, String>(), bridge.getDeviceProperties(5_000_001L))
        assertNull(bridge.getDeviceXml(5_000_001L))
    }
}
