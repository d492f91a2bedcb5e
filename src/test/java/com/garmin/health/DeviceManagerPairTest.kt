/*
 * Pairs a Watch placed on the Air through the library's public entry. A session is started, a
 * scanner hands over the watch it hears, and DeviceManager.pair is called with fixed user settings
 * and the test's PairingCallback. Every callback and listener appends to the one events list, and
 * the tests read both its content and its order. The reset field decides how a reset offer is
 * answered. startAsANewProcess runs around every test so no singleton, registry entry or queued
 * looper task crosses from one test into the next.
 */
package com.garmin.health

import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase
import com.garmin.health.bluetooth.FailureCode
import com.garmin.health.bluetooth.PairingFailedException
import com.garmin.health.database.GHDeviceDatabaseManager
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.settings.UserSettings
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import standin.Air
import standin.Watch

/** Leaves the process-wide state as a new process has it: other test classes in this sandbox leave theirs behind. */
internal fun startAsANewProcess() {
    // The order matters: the pairing callback and the core's links are ended while ServiceRegistry
    // still holds its instance, because the loop below nulls that instance and the core could no
    // longer be reached through it.
    AbstractGarminHealth.resetState()
    // The session's passkey bridge stays on the shared registry otherwise, and takes other tests' requests.
    BluetoothDeviceRegistry.getInstance().setPairingCallback(null)
    // The last session's device links end: a paired watch's persistent link would reconnect on its own into the next test.
    // Their ends run on the main looper, whose queue the next test would start without.
    runCatching { ServiceRegistry.getInstance().core }.getOrNull()?.cancelPairing()
    // The looper is idled before the clears below, so the posted link ends run while the registry
    // and its callbacks are still in place.
    ShadowLooper.idleMainLooper()
    // The registry's candidates and the auth callback each core adds outlive the session, and hear the next one's pairings.
    BluetoothDeviceRegistry.getInstance().clear()
    (BluetoothDeviceRegistry::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.get(BluetoothDeviceRegistry.getInstance()) as MutableSet<*>).clear()
    // The device database is built once per JVM sandbox; another test's rows (an invalid "AA:BB" device) stop the session's start.
    // So is the device link (ServiceRegistry): a session another test started keeps its core, and the watch is never reached.
    // So are the notification module (its store, config and services: one test's call rows reached the next) and the
    // preferences that keep the OAuth token (a token one test got, or was refused, was the next one's), and the music
    // state with its subscribed watches (an earlier test's watch was sent the media updates first).
    for (holder in listOf(DeviceManager::class.java, GHDeviceDatabaseManager::class.java, ServiceRegistry::class.java,
            GNCSApplicationsDatabase::class.java, AppConfig::class.java, MusicConfig::class.java, PreferenceStore::class.java,
            MusicManager::class.java))
        // Each listed class keeps its singleton in a static field named instance, and set(null,
        // null) writes null into that static field; a class without such a field makes
        // getDeclaredField throw NoSuchFieldException, which fails the setup.
        holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // This field is cleared outside the loop because its name is not instance.
    GncsGdiHelper::class.java.getDeclaredField("sharedListener").apply { isAccessible = true }.set(null, null)
    // ServiceLocator's two static maps are emptied in place; the map objects themselves are not
    // replaced.
    for (map in listOf("factories", "instances"))
        (ServiceLocator::class.java.getDeclaredField(map).apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Pairing (and a pairing the watch refuses), the paired list and forgetting, from the public entry, on a session started behind the licence check (no key is made). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceManagerPairTest {
    @Before
    @After
    fun reset() = startAsANewProcess()

    /**
     * Callbacks append to this list while the tests iterate it with last(), dropWhile and count. A
     * CopyOnWriteArrayList allows that without a ConcurrentModificationException.
     */
    private val events = CopyOnWriteArrayList<String>()
    /** The app's answer when the library offers to reset the watch. */
    private var reset = false
    /**
     * authRequested always answers with 123456, the same passkey pair gives the watch. Each
     * failure is recorded with its reason, and a reset offer is answered with the reset field.
     */
    private val app = object : PairingCallback {
        override fun authRequested(completion: AuthCompletion) { events += "auth"; completion.setPasskey(123456) }
        override fun pairingFailed(e: PairingFailedException) { events += "failed " + e.reason() }
        override fun resetRequested(completion: ResetCompletion) { events += "reset $reset"; completion.shouldReset(reset) }
        override fun resetRequestCancelled() {}
        override fun pairingSucceeded(device: Device) { events += "succeeded" }
    }

    /** Starts the session with [watch] on the air and pairs it, as its scan found it, from the public entry; returns when the pairing ended. */
    private fun pair(watch: Watch): Pair<DeviceManager, ListenableFuture<Void>> {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // This is set before the session is created, so the session starts on a device that
        // reports Bluetooth LE.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // The matching passkey means the bond is confirmed unless acceptsBond is turned off, as in
        // the refusal test. The stored file carries the watch's own deviceXml.
        watch.passkey = "123456"
        watch.files += Watch.StoredFile(100, 8, 255, watch.deviceXml())
        // The watch is placed now but advertised only after the scanner is registered below.
        Air.place(watch)
        // The start arguments ask for standard pairing and list SLEEP as the only feature, passing
        // null for the other two setFeatures arguments.
        val args = ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
            .setSdkType(PairingMode.STANDARD)
            .setFeatures(listOf(LicenseProto.Feature.SLEEP), null, null)
            .build())
        GarminHealthImpl.create(context, { null }, args)
        // The manager is read from the process-wide holder that startAsANewProcess nulls, so each
        // test gets the manager of its own session.
        val manager = DeviceManager.getDeviceManager()
        // These listeners record "paired <address>", "unpaired <mac>", "connected" and
        // "disconnected". Connection failures are not recorded.
        manager.addPairedStateListener(object : DevicePairedStateListener {
            override fun onDevicePaired(device: Device) { events += "paired " + device.address() }
            override fun onDeviceUnpaired(macAddress: String) { events += "unpaired $macAddress" }
        })
        manager.addConnectionStateListener(object : DeviceConnectionStateListener {
            override fun onDeviceConnected(device: Device) { events += "connected" }
            override fun onDeviceDisconnected(device: Device) { events += "disconnected" }
            override fun onDeviceConnectionFailed(device: Device, failureCode: FailureCode) {}
        })
        // The device the library's own scan hands to the app.
        val heard = CopyOnWriteArrayList<ScannedDevice>()
        // Asking for every DeviceModel means the watch is reported whatever its model. A failed
        // scan is ignored here and shows up as the runUntil below returning false.
        val scanner = object : GarminDeviceScanner(DeviceModel.values().toList()) {
            override fun onScannedDevice(scannedDevice: ScannedDevice) { heard += scannedDevice }
            override fun onScanFailed(errorCode: Int?) {}
        }
        // The scanner is unregistered as soon as a device is heard, so the scan is off before
        // pairing starts.
        manager.registerGarminDeviceScanner(scanner)
        Air.advertise(watch)
        assertTrue(Air.runUntil { heard.isNotEmpty() })
        manager.unregisterGarminDeviceScanner(scanner)

        // The first device heard is paired. app receives the passkey, reset and result callbacks,
        // and the tests wait on the returned future for the outcome.
        val pairing = manager.pair(heard.first(), UserSettings.Builder().apply { setGender("male"); setWeight(70f); setHeight(1.8f); setAge(30); setSleepStart(22 * 3600); setSleepEnd(7 * 3600) }.build(), app)

        // A watch's reset is waited for on the main looper's clock too (FactoryResetListenerImpl), which then runs with the wall clock.
        assertTrue(events.toString(), Air.runUntil(30) {
            if (reset) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            // Either outcome ends the wait, so each test checks which one happened. A refused bond
            // also returns here, with a "failed" event.
            events.any { it == "succeeded" || it.startsWith("failed") }
        })
        return manager to pairing
    }

    @Test
    fun theWatchsPasskeyPairsAndSavesItAndForgetRemovesIt() {
        val watch = Watch("C0:FF:EE:00:40:01", "FENIX_6", 3290, 3_000_401L)
        val (manager, pairing) = pair(watch)

        // get() rethrows a failed pairing, so reaching the next line means the pairing succeeded.
        pairing.get()
        assertTrue(events.toString(), events.contains("auth"))
        assertTrue(events.toString(), manager.getPairedDevices().any { it.address() == watch.address })

        // The manager drops the link to finish the setup; the watch reconnects with the kept key (no passkey) and the app hears it.
        // The link's reconnect waits 1 s on the main looper's clock, which only the test moves on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // events.last() must be "connected", so only a connect that came after the disconnect
        // counts, not the connect made during pairing.
        assertTrue(events.toString(), Air.runUntil { events.contains("disconnected") && events.last() == "connected" })
        assertEquals(events.toString(), 1, events.count { it == "auth" })

        // Forget
        val forget = manager.forget(watch.address)
        // The future is polled through runUntil so the Air keeps running until forget completes;
        // get() then reads a result that is already there.
        assertTrue(Air.runUntil { forget.isDone })
        assertTrue(forget.get())
        assertTrue(manager.getPairedDevices().none { it.address() == watch.address })
        // The unpaired callback may arrive after getPairedDevices has already dropped the device,
        // so it is waited for separately, with 5 as runUntil's limit.
        assertTrue(events.toString(), Air.runUntil(5) { events.contains("unpaired " + watch.address) })
        // A second forget finds no pairing left to forget.
        assertFalse(manager.forget(watch.address).get())
    }

    /** A model whose setup ends with the sync the watch starts itself: then the manager drops the link and the watch reconnects. */
    @Test
    fun aWatchThatSyncsAfterItsSetupFinishesThePairing() {
        val watch = Watch("C0:FF:EE:00:40:03", "VIVOACTIVE_4", 3225, 3_000_403L)
        val (manager, pairing) = pair(watch)

        pairing.get()
        assertTrue(manager.getPairedDevices().any { it.address() == watch.address })
        // The watch's own sync finishes the setup: the manager drops the link, and the watch reconnects (as above).
        assertTrue(events.toString(), Air.runUntil { events.contains("disconnected") })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(events.toString(), Air.runUntil { events.last() == "connected" })
    }

    /** An extended model's pairing offers a reset: declined, it pairs on; accepted, the watch resets, comes back in pair mode and pairs. */
    private fun pairAnExtendedModel(accept: Boolean) {
        // The flag must be set before pair starts, because app's resetRequested reads it and so
        // does pair's wait loop.
        reset = accept
        // A watch of its own each: the sync state a unit leaves in the process outlives the test.
        val watch = if (accept) Watch("C0:FF:EE:00:40:05", "VIVOSMART_4", 2927, 3_000_405L) else Watch("C0:FF:EE:00:40:04", "VIVOSMART_4", 2927, 3_000_404L)
        val (manager, pairing) = pair(watch)

        pairing.get()
        // The offer must be recorded with the answer given, "reset true" or "reset false", and the
        // watch must be paired either way.
        assertTrue(events.toString(), events.contains("reset $accept") && manager.getPairedDevices().any { it.address() == watch.address })
        // Accepted, the watch was reset and forgot the phone's key: its new passkey is asked for.
        assertEquals(events.toString(), accept, DeviceEvent2.FACTORY_RESET in watch.events)
        assertEquals(events.toString(), if (accept) 2 else 1, events.count { it == "auth" })
        // As above, the manager drops the link to finish the setup, and the watch reconnects.
        assertTrue(events.toString(), Air.runUntil { "disconnected" in events.dropWhile { it != "succeeded" } })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(events.toString(), Air.runUntil { events.last() == "connected" })
    }

    @Test
    fun anExtendedModelWithTheResetDeclinedPairs() = pairAnExtendedModel(false)

    @Test
    fun anExtendedModelWithTheResetAcceptedIsResetAndPairs() = pairAnExtendedModel(true)

    @Test
    fun aWatchThatRefusesTheBondFailsThePairingWithTheReason() {
        // With acceptsBond off, the watch never confirms the passkey.
        val watch = Watch("C0:FF:EE:00:40:02", "FENIX_6", 3290, 3_000_402L).apply { acceptsBond = false }
        val (manager, pairing) = pair(watch)

        // The watch does not confirm the passkey and drops the link; the pairing is tried once more, then fails as a connection failure.
        assertTrue(events.toString(), events.contains("auth"))
        // Auth entries are filtered out because the retry may ask for the passkey again. Exactly
        // one failure with reason 3 remains, with no paired, connected or succeeded event.
        assertEquals(listOf("failed 3"), events.filter { !it.startsWith("auth") })
        // get() throws an ExecutionException whose cause is the OperationException the pairing
        // failed with. runCatching catches it so the assertion can inspect it.
        assertTrue(runCatching { pairing.get() }.exceptionOrNull()?.cause is OperationException)
        assertTrue(manager.getPairedDevices().isEmpty())
    }
}
