package com.garmin.health

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import standin.Air
import standin.CompanionApp
import standin.Watch

/**
 * A scanner the app registers on the started session's device manager hears of the watches on
 * the air, of a bonded one the scan probes over a connection and of one the companion app knows,
 * each with the model the program resolves from its product number; unregistering it stops the
 * radio's scan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceScanTest {
    private val app = RuntimeEnvironment.getApplication()

    private val probeManager = DiscoveryProbeManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
    private val registry = ServiceRegistry::class.java.getDeclaredField("instance").apply { isAccessible = true }

    @Before
    fun start() {
        reset()
        // The probe cache keeps a probed watch as JSON with its BluetoothDevice inside, which Gson
        // cannot reflect into on the JVM (java.base is closed to it): this run's probe manager
        // keeps its results in memory only.
        probeManager.set(null, DiscoveryProbeManager(null as Context?))
        // The process-wide device link registry keeps the context of the test that started it (one
        // without LE, say): this run's session starts its own, which stays for whoever comes next.
        registry.set(null, null)
    }

    @After
    fun reset() {
        AbstractGarminHealth.resetState()
        DeviceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        probeManager.set(null, null)
    }

    /** The session behind the licence check, as the start builds it, with probing of bonded devices on. */
    private fun startSession(): DeviceManager {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val args = ServiceConfigHelper.resolveInitArgs(app, InitArgs.builder().setSdkType(PairingMode.STANDARD).setShouldProbe(true).build())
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
    fun watchesOnTheAirBondedOrKnownToTheCompanionAppAreReportedUntilTheScannerIsUnregistered() {
        val fenix = Watch("C0:FF:EE:00:50:01", "FENIX_6", 3290, 3_000_501L, "Ann's fenix").apply { rssi = -48 }
        val forerunner = Watch("C0:FF:EE:00:50:02", "FORERUNNER_245", 3076, 3_000_502L).apply { rssi = -71 }
        val venu = Watch("C0:FF:EE:00:50:03", "VENU_2", 3703, 3_000_503L)
        Air.place(fenix, forerunner, venu)
        // The venu is bonded to the phone already and does not advertise: the scan probes it.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(venu.address)))
        // The companion app is installed and knows a fourth watch, out of range.
        val companion = Watch("C0:FF:EE:00:50:07", "FORERUNNER_945", 3113, 3_000_507L, "Cy's forerunner")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = CompanionApp.PACKAGE })
        Robolectric.setupContentProvider(CompanionApp::class.java, CompanionApp.AUTHORITY).watches += companion
        val deviceManager = startSession()
        val scanner = Heard()

        assertTrue(deviceManager.registerGarminDeviceScanner(scanner))
        assertFalse(deviceManager.registerGarminDeviceScanner(scanner))
        Air.advertise(fenix, forerunner)
        assertTrue(Air.runUntil(40) { scanner.devices.size >= 4 })
        // the advertised name, the name the probed watch gives in its handshake, or the companion app's; the signal strength heard
        assertEquals(
            setOf("C0:FF:EE:00:50:01 FENIX_6 3290 Ann's fenix 3000501 -48", "C0:FF:EE:00:50:02 FORERUNNER_245 3076 FORERUNNER_245 3000502 -71",
                "C0:FF:EE:00:50:03 VENU_2 3703 VENU_2 3000503 null", "C0:FF:EE:00:50:07 FORERUNNER_945 3113 Cy's forerunner 3000507 null"),
            scanner.devices.map { "${it.address()} ${it.deviceModel()} ${it.productNumber()} ${it.friendlyName()} ${it.deviceId()} ${it.rssi()}" }.toSet())

        val radio = shadowOf(adapter.bluetoothLeScanner)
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

    /** With location services off, the built prompt's location dialog opens the location settings, where they are turned on. */
    @Test
    fun theLocationEnablePromptOpensTheLocationSettings() {
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val started = mutableListOf<Intent?>()
        val host = object : PermissionHost {
            override val context = Robolectric.buildActivity(Activity::class.java).setup().get()
            override fun startActivityForResult2(intent: Intent?, requestCode: Int?) { started += intent }
            override fun requestPermissions(requestCode: Int?, vararg permissions: String?) {}
            override fun hasPermission(permission: String?) = false
        }
        val prompt = PermissionPrompt.Builder().setLocationEnable("Turn location on", "Settings", "Not now", 7).build()

        assertEquals(DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_LOCATION, PreReqChecker(prompt).checkPreRequisites(host))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS), started.map { it?.action })
    }
}
