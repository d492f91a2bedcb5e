/*
 * Sets up a session as though watches had been paired in an earlier run, then checks what the
 * restored session does once they reconnect over the simulated air. The checks cover software
 * version and battery, connection events, settings that reach the watch in a sync, widget order
 * and state, and installed apps. startPairedTo works in a fixed order: Bluetooth support, placing
 * watches on the air, resolved init args, database rows and bond state, and only then the session.
 * That way the session finds everything when it first starts. Each test waits on the air for the
 * feature it needs before using it.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.bluetooth.FailureCode
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.garmin.health.internal.OAuthClient
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.settings.ConnectIqItem
import com.garmin.health.settings.SupportStatus
import com.garmin.health.settings.Widget
import com.garmin.health.settings.WidgetError
import java.util.UUID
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
 * Starts a session behind the licence check with the start's [features], [logging] features and OAuth [client], with the
 * given watches paired in an earlier run: each watch bonded, and its row and bond keys in the device database as pairing
 * stores them, with the software version of the day it was paired ([pairedVersion]; null: the watch's own) and, when
 * [xmlStored], the device XML the pairing read (otherwise the watch holds it for the session to read); with [settings],
 * the model's default settings too. Only the watches [onAir] are on the air; with [bluetoothOn] false the phone has
 * no Bluetooth LE (no bond, nothing on the air), and the watch is reached another way or not at all.
 */
internal fun startPairedTo(onAir: List<Watch>, vararg offAir: Watch, features: List<LicenseProto.Feature> = emptyList(),
    logging: List<LicenseProto.LoggingFeature> = emptyList(), client: OAuthClient? = null, pairedVersion: Int? = 100,
    xmlStored: Boolean = false, settings: Boolean = true, bluetoothOn: Boolean = true): DeviceManager {
    val app = RuntimeEnvironment.getApplication()
    // With Bluetooth LE off, the watches are neither placed on the air nor bonded below.
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, bluetoothOn)
    if (bluetoothOn) Air.place(*onAir.toTypedArray())
    // The init args are resolved first because both the databases and the session are built from
    // them.
    val args = ServiceConfigHelper.resolveInitArgs(app, InitArgs.builder().setSdkType(PairingMode.STANDARD)
        .setFeatures(features, null, logging).setOAuthClient(client).build())
    val database = HealthServiceBridge.createDatabases(app, args).deviceDatabase
    val pairing = PairingDelegateAdapter(database)
    for (w in onAir + offAir) {
        // Without a stored XML, the watch must hold the XML as a file so the session can read it
        // after connecting.
        if (!xmlStored) w.files += Watch.StoredFile(100, 8, 255, w.deviceXml())
        if (bluetoothOn) shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address)).setBondState(BluetoothDevice.BOND_BONDED)
        // Stored through the pairing adapter as a pairing would store it. A non-null pairedVersion
        // replaces the watch's own version in the row, so a later version read from the watch can
        // be told apart from the stored one.
        pairing.storeDeviceInfo(DeviceInfoDTO(w.unitId, w.productNumber, w.address, w.name, pairedVersion ?: w.softwareVersion, 1, Configuration()),
            null, null, if (xmlStored) w.deviceXml() else null, ByteArray(2), ByteArray(8), ByteArray(16))
        if (!settings) continue
        // The model's default settings, as PairingTask stores them once the pairing succeeds.
        val defaults = SettingsLoader.createDefaultSettings(DeviceRegistry(app).getSettingsSchema(DeviceModel.valueOf(w.model)))
        // The row is keyed by unit id and address, and get() blocks until the insert is done,
        // before the session is created.
        database.deviceDatabase.deviceSettingsDao().insert(DeviceSettingsEntity(w.unitId, SettingsLoader.toJson(defaults), w.address)).get()
    }
    // The session is created last so that its start sees the rows and bond states written above.
    return GarminHealthImpl.create(app, { null }, args).deviceManager
}

/**
 * The session restores the watches paired in an earlier run and connects those on
 * the air; each takes its software version from the watch's own device information and, once the feature support
 * queries enabled it, is asked for its battery.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceInfoTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs startAsANewProcess around every test, both before it and after it.
     */
    @Before
    @After
    fun reset() = startAsANewProcess()

    @Test
    fun pairedWatchesOnTheAirReconnectWithTheirSoftwareVersionAndBatteryButOneOffTheAirHasNone() {
        // The watches report versions 730 and 510 while their stored rows say 100, the default
        // pairedVersion. The asserted versions therefore show they were read from the watches.
        val fenix = Watch("C0:FF:EE:00:90:01", "FENIX_6", 3290, 3_000_901L).apply { softwareVersion = 730; battery = 64 }
        val forerunner = Watch("C0:FF:EE:00:90:02", "FORERUNNER_245", 3076, 3_000_902L).apply { softwareVersion = 510; battery = 91 }
        // The third watch is paired but never placed on the air, so the manager knows it but it
        // never connects.
        val deviceManager = startPairedTo(listOf(fenix, forerunner), Watch("C0:FF:EE:00:90:03", "FENIX_6", 3290, 3_000_903L))
        val devices = listOf(fenix, forerunner).map { deviceManager.getDevice(it.address)!! }
        val away = deviceManager.getDevice("C0:FF:EE:00:90:03")!!

        // Battery status becomes ENABLED only after the feature support queries, so the battery is
        // not asked for until then.
        assertTrue(Air.runUntil(60) { devices.all { it.batteryPercentageSupportStatus() == SupportStatus.ENABLED } })
        assertEquals(listOf(730, 510), devices.map { it.firmwareVersion() })
        assertEquals(listOf(64, 91), devices.map { it.batteryPercentage().get(5, TimeUnit.SECONDS) })
        assertEquals(listOf(fenix.name, forerunner.name), devices.map { it.friendlyName() })
        assertEquals(listOf(fenix.model, forerunner.model), devices.map { it.model().name })
        // The watch that never connected reports DISCONNECTED_UNKNOWN, and its battery future
        // completes with null rather than failing.
        assertEquals(SupportStatus.DISCONNECTED_UNKNOWN, away.batteryPercentageSupportStatus())
        assertNull(away.batteryPercentage().get(5, TimeUnit.SECONDS))
        // The permissions sent on reconnect (5026 keys 6-8) as the model's handshake options (INIT_ALWAYS_ON)
        // resolve them: auto upload and weather conditions always on, weather alerts initialized off.
        assertEquals(mapOf(6 to 1L, 7 to 1L, 8 to 0L), fenix.timeSettings.filterKeys { it in 6..8 })
    }

    /**
     * The app's connection listener hears each restored watch connect, and the one that drops its link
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
        // The first add returns true and the repeat returns false, so the listener is held only
        // once.
        assertTrue(deviceManager.addConnectionStateListener(listener))
        assertFalse(deviceManager.addConnectionStateListener(listener))
        val states = { listOf(fenix, forerunner).map { deviceManager.getDevice(it.address)!!.connectionState() } }

        // The heard list is the failure message, so a timed-out wait shows which events arrived.
        // The wait needs both events and both states CONNECTED.
        assertTrue(heard.toString(), Air.runUntil(60) { heard.size == 2 && states().all { it == ConnectionState.CONNECTED } })
        assertEquals(setOf(fenix.address, forerunner.address), deviceManager.getPairedDevices().map { it.address() }.toSet())
        // Dropping one link must add exactly one more event.
        forerunner.disconnect()
        assertTrue(heard.toString(), Air.runUntil { heard.size == 3 })
        assertEquals(listOf(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED), states())
        // The two watches may connect in either order, so the first two events are compared as a
        // set.
        assertEquals(setOf("connected ${fenix.address}", "connected ${forerunner.address}"), heard.take(2).toSet())
        assertEquals(listOf("disconnected ${forerunner.address}"), heard.drop(2))
        // A disconnect does not unpair: both watches stay in the paired list.
        assertEquals(2, deviceManager.getPairedDevices().size)
    }

    /**
     * The app changes two connected watches' settings (user settings and, by each model's settings schema, a
     * watch face, backlight, screen mode, display orientation, an alert and the auto-sync frequency); they are
     * stored, read back, and written to each watch in its next sync. A language the watch does not offer (its
     * device XML lists English and French) and a display screen the schema does not list are refused.
     */
    @Test
    fun changedSettingsAreReadBackAndReachTheWatchInItsNextSync() {
        val fenix = Watch("C0:FF:EE:00:91:01", "FENIX_6", 3290, 3_000_911L)
        val forerunner = Watch("C0:FF:EE:00:91:02", "FORERUNNER_245", 3076, 3_000_912L)
        val manager = startPairedTo(listOf(fenix, forerunner))
        val devices = listOf(fenix, forerunner).map { manager.getDevice(it.address)!! }
        // Manual sync support is waited for because the changes reach the watches through
        // requestSync below.
        assertTrue(Air.runUntil(60) { devices.all { it.supportsManualSync() } })
        // watch face, backlight, screen mode, orientation, alert, auto-sync frequency
        val chosen = listOf(listOf("DIGITAL_BOLD", "ALWAYS", "SPLIT_VERTICAL", "PORTRAIT", "HOURLY_CHIME", "NEVER"),
            listOf("ANALOG_TRADITIONAL", "IN_ACTIVITY", "SPLIT_HORIZONTAL", "LANDSCAPE_FLIPPED", "STRESS_LEVEL", "ONCE_PER_DAY"))

        // Each device takes its own row of choices: the first watch the first list, the second
        // watch the second.
        for ((device, c) in devices.zip(chosen)) {
            val defaults = device.settings().get(5, TimeUnit.SECONDS)
            val user = defaults.userSettings().edit().apply { setWeight(71.5f); setAge(42) }.build()
            val deviceSettings = defaults.deviceSettings().edit().apply {
                setWatchFace(c[0]); setBacklightSetting(c[1]); setScreenMode(c[2]); setDisplayOrientation(c[3])
                setAlerts(listOf(c[4])); setAutoSyncFrequency(c[5])
            }
            // The new settings are built on the defaults read above, and the future yields true
            // once they are stored.
            assertTrue(device.updateSettings(defaults.updateUserSettings(user).updateDeviceSettings(deviceSettings.build())).get(10, TimeUnit.SECONDS))
            val read = device.settings().get(5, TimeUnit.SECONDS)
            assertEquals(71.5f to 42, read.userSettings().weight() to read.userSettings().age())
            read.deviceSettings().run { assertEquals(c, listOf(watchface(), backlightSetting(), screenMode(), displayOrientation(), alerts().single(), autoSyncFrequency())) }
            // Stored changes are marked dirty, and the flag clears only after a sync has carried
            // them to the watch, which the wait below relies on.
            assertTrue(read.areSettingsDirty())
            // Display screens that the schema does not list make build throw
            // IllegalArgumentException.
            assertTrue(runCatching { deviceSettings.setDisplayScreens(listOf("TIMER", "GOLF")); deviceSettings.build() }.exceptionOrNull() is IllegalArgumentException)
            val refused = user.edit().apply { setDeviceLanguage("GERMAN") }.build()
            // A language missing from the device XML is refused through the future: it fails, with
            // IllegalStateException as the cause.
            assertTrue(runCatching { device.updateSettings(defaults.updateUserSettings(refused)).get(10, TimeUnit.SECONDS) }
                .exceptionOrNull()?.cause is IllegalStateException)
            device.requestSync()
        }

        // Done once each watch has received a file and neither device reports dirty settings.
        assertTrue(Air.runUntil(60) { fenix.received.isNotEmpty() && forerunner.received.isNotEmpty() && devices.none { it.settings().get().areSettingsDirty() } })
        // The watch's settings map is keyed by message and field name; only the first watch's user
        // profile is checked.
        assertEquals(71.5f to 42, fenix.settings.let { (it["user_profile.weight"] as Number).toFloat() to (it["user_profile.age"] as Number).toInt() })
        // As the settings file carries them: watch face type and style, backlight, screen mode, orientation, alert, frequency.
        val stored = { w: Watch, alert: String -> listOf("watchface_settings.mode", "watchface_settings.layout", "device_settings.backlight_mode",
            "watchface_settings.screen_mode", "device_settings.display_orientation", "device_settings.$alert", "device_settings.auto_sync_frequency")
            .map { (w.settings[it] as Number).toInt() } }
        // Each chosen string maps to the codes the settings file carries; for example,
        // DIGITAL_BOLD becomes the DIGITAL watch-face type plus the BOLD style. The chosen alert
        // is stored as 1.
        assertEquals(listOf(WatchfaceType.DIGITAL.value, DigitalStyle.BOLD.value, BacklightMode.ALWAYS.getCode(), ScreenMode.SPLIT_SCREEN_VERTICAL.value,
            DisplayOrientation.PORTRAIT.value, 1, UploadFrequency.NEVER.getCode()).map { it.toInt() }, stored(fenix, "hourly_chime_alert"))
        assertEquals(listOf(WatchfaceType.ANALOG.value, AnalogFaceStyle.TRADITIONAL.value, BacklightMode.IN_ACTIVITY.getCode(), ScreenMode.SPLIT_SCREEN_HORIZONTAL.value,
            DisplayOrientation.LANDSCAPE_FLIPPED.value, 1, UploadFrequency.ONCE_A_DAY.getCode()).map { it.toInt() }, stored(forerunner, "stress_alert"))
    }

    /**
     * The app reads a connected watch's widgets and moves them only (the required one first, two swapped),
     * then switches one on and one off and moves one; the watch shows each change and reading back gives it.
     * A list that drops a widget is refused.
     */
    @Test
    fun widgetsAreReadAndChangedOnTheWatch() {
        val fenix = Watch("C0:FF:EE:00:93:01", "FENIX_6", 3290, 3_000_931L).apply {
            // Three widgets are enabled, including the required one, and one is disabled; the
            // order they are added in is the order the watch reports.
            widgets += Watch.Widget("Steps", true)
            widgets += Watch.Widget("Weather", true)
            widgets += Watch.Widget("Heart rate", true, required = true)
            widgets += Watch.Widget("Calendar", false)
        }
        val device = startPairedTo(listOf(fenix)).getDevice(fenix.address)!!
        // Widgets are read only after real-time settings support becomes ENABLED.
        assertTrue(Air.runUntil(60) { device.realTimeSettingsSupportStatus() == SupportStatus.ENABLED })
        fun shown() = device.widgets.get(10, TimeUnit.SECONDS).map { Triple(it.name, it.enabled, it.required) }
        assertEquals(listOf(Triple("Steps", true, false), Triple("Weather", true, false), Triple("Heart rate", true, true),
            Triple("Calendar", false, false)), shown())

        // Destructured in the order shown above, so each name matches its widget object.
        val (steps, weather, heartRate, calendar) = device.widgets.get(10, TimeUnit.SECONDS)
        // Only the order changes: the required widget goes first, steps and weather swap, and the
        // disabled one stays last.
        assertTrue(device.setWidgets(listOf(heartRate, weather, steps, calendar)).get(20, TimeUnit.SECONDS))
        // On the watch, only enabled or required widgets appear in its visible list, in the new
        // order.
        assertEquals(listOf("Heart rate", "Weather", "Steps"), fenix.widgets.filter { it.enabled || it.required }.map { it.name })
        assertEquals(listOf(Triple("Heart rate", true, true), Triple("Weather", true, false), Triple("Steps", true, false),
            Triple("Calendar", false, false)), shown())

        // Calendar is switched on and weather off, each rebuilt with its own rowID, while steps
        // and heart rate are passed unchanged.
        val changed = listOf(Widget(calendar.name, true, false, calendar.rowID), steps,
            Widget(weather.name, false, false, weather.rowID), heartRate)
        assertTrue(device.setWidgets(changed).get(20, TimeUnit.SECONDS))
        // Heart rate, the required widget, is shown first on the watch although it was passed
        // last, and calendar takes weather's place.
        assertEquals(listOf("Heart rate", "Calendar", "Steps"), fenix.widgets.filter { it.enabled || it.required }.map { it.name })
        assertEquals(listOf(Triple("Heart rate", true, true), Triple("Calendar", true, false), Triple("Steps", true, false),
            Triple("Weather", false, false)), shown())
        // Leaving calendar out gives a list that is missing a widget, so the future fails with
        // InvalidWidgets as its cause.
        assertTrue(runCatching { device.setWidgets(changed.drop(1)).get(20, TimeUnit.SECONDS) }
            .exceptionOrNull()?.cause is WidgetError.InvalidWidgets)
    }

    /**
     * The app lists a connected watch's installed apps (all of them, and the enabled ones) and launches
     * one, which the watch starts; launching an app the watch does not hold fails. It then switches an app off and
     * a widget on, which the watch keeps and the session reads back.
     */
    @Test
    fun installedAppsAreListedAndOneIsLaunchedOnTheWatch() {
        // The six ids differ only in their first character, which keeps them distinct.
        val run = Watch.App(UUID.fromString("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"), "Run")
        val swim = Watch.App(UUID.fromString("1a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"), "Swim")
        val off = Watch.App(UUID.fromString("2a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"), "Off").apply { disabled = true }
        // Compass has source 3; it appears among the apps but not among the launchable ones below.
        val compass = Watch.App(UUID.fromString("3a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"), "Compass", source = 3)
        // Apps marked as widgets are listed as custom screens, not as apps.
        val weather = Watch.App(UUID.fromString("4a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"), "Weather", widget = true)
        val clock = Watch.App(UUID.fromString("5a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9"), "Clock", widget = true).apply { disabled = true }
        val fenix = Watch("C0:FF:EE:00:94:01", "FENIX_6", 3290, 3_000_941L).apply {
            apps += listOf(run, swim, off, compass, weather, clock)
        }
        val device = startPairedTo(listOf(fenix)).getDevice(fenix.address)!!
        // Waits until the app list query stops failing before reading the lists.
        assertTrue(Air.runUntil(60) { runCatching { device.supportedApps.get() }.isSuccess })
        fun items(vararg apps: Watch.App) = apps.map { ConnectIqItem(it.id, it.name) }
        // The supported lists include disabled entries, and the enabled lists leave them out.
        assertEquals(items(run, swim, off, compass), device.supportedApps.get())
        assertEquals(items(run, swim, compass), device.enabledApps.get())
        assertEquals(items(weather, clock), device.supportedCustomScreens.get())
        assertEquals(items(weather), device.enabledCustomScreens.get())

        val launchable = device.getLaunchableConnectIqApps().get(10, TimeUnit.SECONDS)
        // Only run and swim can be launched: compass, the disabled app and the widgets are left
        // out.
        assertEquals(items(run, swim), launchable)
        assertTrue(device.launchConnectIqApp(launchable[1]).get(10, TimeUnit.SECONDS))
        // An id the watch does not hold yields false rather than a failed future.
        assertFalse(device.launchConnectIqApp(ConnectIqItem(UUID.randomUUID(), "Not there")).get(10, TimeUnit.SECONDS))
        // Only swim, launched above at index 1, has counted a launch.
        assertEquals(listOf(0, 1), listOf(run, swim).map { it.launches })

        // Swim switched off and the clock on: the watch keeps both, and the session reads them back from it.
        assertTrue(device.updateConnectIqItems(items(run, compass), items(weather, clock)).get(20, TimeUnit.SECONDS))
        assertEquals(listOf(true, false), listOf(swim, clock).map { it.disabled })
        // The enabled apps are read back from the watch, so the test waits until the list shows
        // the update.
        assertTrue(Air.runUntil(20) { runCatching { device.enabledApps.get() }.getOrNull() == items(run, compass) })
        assertEquals(items(weather, clock), device.enabledCustomScreens.get())
    }
}
