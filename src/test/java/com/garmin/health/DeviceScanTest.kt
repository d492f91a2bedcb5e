package com.garmin.health

import android.bluetooth.BluetoothAdapter
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Air
import standin.Watch

/**
 * J3: a scanner the app registers on the started session's device manager hears of the watches on
 * the air, each with the model the program resolves from its product number; unregistering it
 * stops the radio's scan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceScanTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun reset() {
        AbstractGarminHealth.resetState()
        DeviceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun startSession(): DeviceManager {
        val args = ServiceConfigHelper.resolveInitArgs(app, InitArgs.builder().setSdkType(PairingMode.STANDARD).build())
        return GarminHealthImpl.create(app, { null }, args).deviceManager
    }

    private class Heard(vararg models: DeviceModel) : GarminDeviceScanner(if (models.isEmpty()) DeviceModel.values().toList() else models.toList()) {
        val devices = CopyOnWriteArrayList<ScannedDevice>()

        override fun onScannedDevice(scannedDevice: ScannedDevice) {
            devices += scannedDevice
        }

        override fun onScanFailed(errorCode: Int?) {
            throw AssertionError("scan failed: $errorCode")
        }
    }

    @Test
    fun twoWatchesOnTheAirAreReportedUntilTheScannerIsUnregistered() {
        val fenix = Watch("C0:FF:EE:00:50:01", "FENIX_6", 3290, 3_000_501L, "Ann's fenix")
        val forerunner = Watch("C0:FF:EE:00:50:02", "FORERUNNER_245", 3076, 3_000_502L)
        Air.place(fenix, forerunner)
        val deviceManager = startSession()
        val scanner = Heard()

        assertTrue(deviceManager.registerGarminDeviceScanner(scanner))
        assertFalse(deviceManager.registerGarminDeviceScanner(scanner))
        Air.advertise(fenix, forerunner)
        assertTrue(Air.runUntil { scanner.devices.size >= 2 })
        assertEquals(
            setOf("C0:FF:EE:00:50:01 FENIX_6 3290 Ann's fenix 3000501", "C0:FF:EE:00:50:02 FORERUNNER_245 3076 FORERUNNER_245 3000502"),
            scanner.devices.map { "${it.address()} ${it.deviceModel()} ${it.productNumber()} ${it.friendlyName()} ${it.deviceId()}" }.toSet())

        val radio = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        assertEquals(1, radio.scanCallbacks.size)
        assertTrue(deviceManager.unregisterGarminDeviceScanner(scanner))
        assertEquals(emptySet<Any>(), radio.scanCallbacks)
        assertFalse(deviceManager.unregisterGarminDeviceScanner(scanner))
    }

    /** A watch of a model the library does not know, or one the scanner does not ask for, is not reported to it. */
    @Test
    fun aScannerHearsOnlyKnownWatchesOfTheModelsItAsksFor() {
        val fenix = Watch("C0:FF:EE:00:50:04", "FENIX_6", 3290, 3_000_504L)
        val forerunner = Watch("C0:FF:EE:00:50:05", "FORERUNNER_245", 3076, 3_000_505L)
        val unknown = Watch("C0:FF:EE:00:50:06", "NEW_WATCH", 9999, 3_000_506L)
        Air.place(fenix, forerunner, unknown)
        val deviceManager = startSession()
        val everyModel = Heard()
        val fenixOnly = Heard(DeviceModel.FENIX_6)

        assertTrue(deviceManager.registerGarminDeviceScanner(everyModel))
        assertTrue(deviceManager.registerGarminDeviceScanner(fenixOnly))
        Air.advertise(unknown, fenix, forerunner)
        assertTrue(Air.runUntil { everyModel.devices.size >= 2 })
        Air.runUntil(1) { false }
        assertEquals(setOf(fenix.address, forerunner.address), everyModel.devices.map { it.address() }.toSet())
        assertEquals(listOf(fenix.address), fenixOnly.devices.map { it.address() })
    }
}
