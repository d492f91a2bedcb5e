package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.bluetooth.FailureCode
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.garmin.health.settings.SupportStatus
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Starts a session with the given watches paired in an earlier run: each watch bonded, and its row
 * and bond keys in the device database as pairing stores them, with the software version of the
 * day it was paired. Only the watches [onAir] are on the air.
 */
internal fun startPairedTo(onAir: List<Watch>, vararg offAir: Watch): DeviceManager {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    Air.place(*onAir.toTypedArray())
    val args = ServiceConfigHelper.resolveInitArgs(app, InitArgs.builder().setSdkType(PairingMode.STANDARD).build())
    val pairing = PairingDelegateAdapter(HealthServiceBridge.createDatabases(app, args).deviceDatabase)
    for (w in onAir + offAir) {
        w.files += Watch.StoredFile(100, 8, 255, w.deviceXml())
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address)).setBondState(BluetoothDevice.BOND_BONDED)
        pairing.storeDeviceInfo(DeviceInfoDTO(w.unitId, w.productNumber, w.address, w.name, 100, 1, Configuration()),
            null, null, null, ByteArray(2), ByteArray(8), ByteArray(16))
    }
    return GarminHealthImpl.create(app, { null }, args).deviceManager
}

/**
 * J9 (and J5 below): the session restores the watches paired in an earlier run and connects those on the air; each
 * takes its software version from the watch's own device information and, once the feature support
 * queries enabled it, is asked for its battery.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceInfoTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun reset() = startAsANewProcess()

    @Test
    fun pairedWatchesOnTheAirReconnectWithTheirSoftwareVersionAndBatteryButOneOffTheAirHasNone() {
        val fenix = Watch("C0:FF:EE:00:90:01", "FENIX_6", 3290, 3_000_901L).apply { softwareVersion = 730; battery = 64 }
        val forerunner = Watch("C0:FF:EE:00:90:02", "FORERUNNER_245", 3076, 3_000_902L).apply { softwareVersion = 510; battery = 91 }
        val deviceManager = startPairedTo(listOf(fenix, forerunner), Watch("C0:FF:EE:00:90:03", "FENIX_6", 3290, 3_000_903L))
        val devices = listOf(fenix, forerunner).map { deviceManager.getDevice(it.address)!! }
        val away = deviceManager.getDevice("C0:FF:EE:00:90:03")!!

        assertTrue(Air.runUntil(60) { devices.all { it.batteryPercentageSupportStatus() == SupportStatus.ENABLED } })
        assertEquals(listOf(730, 510), devices.map { it.firmwareVersion() })
        assertEquals(listOf(64, 91), devices.map { it.batteryPercentage().get(5, TimeUnit.SECONDS) })
        assertEquals(listOf(fenix.name, forerunner.name), devices.map { it.friendlyName() })
        assertEquals(listOf(fenix.model, forerunner.model), devices.map { it.model().name })
        assertEquals(SupportStatus.DISCONNECTED_UNKNOWN, away.batteryPercentageSupportStatus())
        assertNull(away.batteryPercentage().get(5, TimeUnit.SECONDS))
        // The permissions sent on reconnect (5026 keys 6-8) as the model's handshake options (INIT_ALWAYS_ON)
        // resolve them: auto upload and weather conditions always on, weather alerts initialized off.
        assertEquals(mapOf(6 to 1L, 7 to 1L, 8 to 0L), fenix.timeSettings.filterKeys { it in 6..8 })
    }

    /**
     * J5: the app's connection listener hears each restored watch connect, and the one that drops its link
     * disconnect while the other stays connected; both stay paired. The listener added twice by mistake is
     * kept once, so it hears each change once.
     */
    @Test
    fun theAppHearsEachPairedWatchConnectAndTheOneThatDropsDisconnect() {
        val fenix = Watch("C0:FF:EE:00:92:01", "FENIX_6", 3290, 3_000_921L)
        val forerunner = Watch("C0:FF:EE:00:92:02", "FORERUNNER_245", 3076, 3_000_922L)
        val deviceManager = startPairedTo(listOf(fenix, forerunner))
        val heard = java.util.concurrent.CopyOnWriteArrayList<String>()
        val listener = object : DeviceConnectionStateListener {
            override fun onDeviceConnected(device: Device) { heard += "connected ${device.address()}" }
            override fun onDeviceDisconnected(device: Device) { heard += "disconnected ${device.address()}" }
            override fun onDeviceConnectionFailed(device: Device, failureCode: FailureCode) { heard += "failed ${device.address()}" }
        }
        assertTrue(deviceManager.addConnectionStateListener(listener))
        assertFalse(deviceManager.addConnectionStateListener(listener))
        val states = { listOf(fenix, forerunner).map { deviceManager.getDevice(it.address)!!.connectionState() } }

        assertTrue(heard.toString(), Air.runUntil(60) { heard.size == 2 && states().all { it == ConnectionState.CONNECTED } })
        assertEquals(setOf(fenix.address, forerunner.address), deviceManager.getPairedDevices().map { it.address() }.toSet())
        forerunner.disconnect()
        assertTrue(heard.toString(), Air.runUntil { heard.size == 3 })
        assertEquals(listOf(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED), states())
        assertEquals(setOf("connected ${fenix.address}", "connected ${forerunner.address}"), heard.take(2).toSet())
        assertEquals(listOf("disconnected ${forerunner.address}"), heard.drop(2))
        assertEquals(2, deviceManager.getPairedDevices().size)
    }

    /**
     * J10: the app changes a connected watch's settings; they are stored, read back, and written to the
     * watch in its next sync. A language the watch does not offer (its device XML lists English and French)
     * is refused.
     */
    @Test
    fun changedSettingsAreReadBackAndReachTheWatchInItsNextSync() {
        val fenix = Watch("C0:FF:EE:00:91:01", "FENIX_6", 3290, 3_000_911L)
        val device = startPairedTo(listOf(fenix)).getDevice(fenix.address)!!
        assertTrue(Air.runUntil(60) { device.supportsManualSync() })

        val defaults = SettingsLoader.createDefaultSettings(DeviceRegistry(app).getSettingsSchema(device.model()))
        val user = defaults.userSettings().edit().apply { setWeight(71.5f); setAge(42) }.build()
        assertTrue(device.updateSettings(defaults.updateUserSettings(user)).get(10, TimeUnit.SECONDS))
        val read = device.settings().get(5, TimeUnit.SECONDS)
        assertEquals(71.5f to 42, read.userSettings().weight() to read.userSettings().age())
        assertTrue(read.areSettingsDirty())
        val refused = user.edit().apply { setDeviceLanguage("GERMAN") }.build()
        assertTrue(runCatching { device.updateSettings(defaults.updateUserSettings(refused)).get(10, TimeUnit.SECONDS) }
            .exceptionOrNull()?.cause is IllegalStateException)

        device.requestSync()
        assertTrue(Air.runUntil(60) { fenix.received.isNotEmpty() && !device.settings().get().areSettingsDirty() })
        assertEquals(71.5f to 42, fenix.settings.let { (it["user_profile.weight"] as Number).toFloat() to (it["user_profile.age"] as Number).toInt() })
    }
}
