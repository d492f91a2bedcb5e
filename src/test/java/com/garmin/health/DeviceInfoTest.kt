package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.database.GHDeviceDatabaseManager
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.garmin.health.settings.SupportStatus
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Air
import standin.Watch

/**
 * J9: the session restores the watches paired in an earlier run and connects those on the air; each
 * takes its software version from the watch's own device information and, once the feature support
 * queries enabled it, is asked for its battery.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceInfoTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each run begins as a new process would, with no session, device manager, link core or device
     * database opened yet (other tests in this sandbox leave theirs behind).
     */
    @Before
    @After
    fun reset() {
        AbstractGarminHealth.resetState()
        for (singleton in listOf(DeviceManager::class.java, ServiceRegistry::class.java, GHDeviceDatabaseManager::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun pairedWatchesOnTheAirReconnectWithTheirSoftwareVersionAndBatteryButOneOffTheAirHasNone() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val fenix = Watch("C0:FF:EE:00:90:01", "FENIX_6", 3290, 3_000_901L).apply { softwareVersion = 730; battery = 64 }
        val forerunner = Watch("C0:FF:EE:00:90:02", "FORERUNNER_245", 3076, 3_000_902L).apply { softwareVersion = 510; battery = 91 }
        Air.place(fenix, forerunner)
        val args = ServiceConfigHelper.resolveInitArgs(app, InitArgs.builder().setSdkType(PairingMode.STANDARD).build())
        // Paired in an earlier run: each watch bonded, and its row and bond keys in the device database
        // as pairing stores them, with the software version of the day it was paired. The third watch
        // is paired but not on the air.
        val pairing = PairingDelegateAdapter(HealthServiceBridge.createDatabases(app, args).deviceDatabase)
        for (w in listOf(fenix, forerunner, Watch("C0:FF:EE:00:90:03", "FENIX_6", 3290, 3_000_903L))) {
            w.files += Watch.StoredFile(100, 8, 255, w.deviceXml())
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address)).setBondState(BluetoothDevice.BOND_BONDED)
            pairing.storeDeviceInfo(DeviceInfoDTO(w.unitId, w.productNumber, w.address, w.name, 100, 1, Configuration()),
                null, null, null, ByteArray(2), ByteArray(8), ByteArray(16))
        }
        val deviceManager = GarminHealthImpl.create(app, { null }, args).deviceManager
        val devices = listOf(fenix, forerunner).map { deviceManager.getDevice(it.address)!! }
        val away = deviceManager.getDevice("C0:FF:EE:00:90:03")!!

        assertTrue(Air.runUntil(60) { devices.all { it.batteryPercentageSupportStatus() == SupportStatus.ENABLED } })
        assertEquals(listOf(730, 510), devices.map { it.firmwareVersion() })
        assertEquals(listOf(64, 91), devices.map { it.batteryPercentage().get(5, TimeUnit.SECONDS) })
        assertEquals(listOf(fenix.name, forerunner.name), devices.map { it.friendlyName() })
        assertEquals(listOf(fenix.model, forerunner.model), devices.map { it.model().name })
        assertEquals(SupportStatus.DISCONNECTED_UNKNOWN, away.batteryPercentageSupportStatus())
        assertNull(away.batteryPercentage().get(5, TimeUnit.SECONDS))
    }
}
