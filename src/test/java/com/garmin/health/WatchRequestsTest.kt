package com.garmin.health

import android.content.pm.PackageManager
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.health.internal.InitArgs
import com.garmin.health.settings.ConnectIqItem
import com.garmin.health.settings.Widget
import com.garmin.proto.generated.GDIRealtimeSettingsProto.SettingsChangeResponse.ResponseStatus
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Air
import standin.Watch

/**
 * What the app asks of a connected watch (J11 its widgets, J12 its apps) goes as protobuf requests
 * over the device link, through the request sender the SDK's components make, and is answered
 * from what the watch holds.
 */
@RunWith(RobolectricTestRunner::class)
class WatchRequestsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var watch: Watch
    private lateinit var requests: ProtoResponseSender

    /** Starts the link and the request sender as DeviceManagerBase does, and connects the watch. */
    private fun connect(watch: Watch) {
        this.watch = watch
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        Air.place(watch)
        val capabilities = XmlParsingUtils.readSupportedCapabilities(app).map { it.ordinal }.toSet()
        val components = SdkComponents(app, InitArgs.builder().build(), capabilities)
        components.register { app }
        requests = components.createFeatureSupportPolicy(capabilities, components.configuration)
        val core = ServiceRegistry.getInstance().core
        core.pair(BluetoothDeviceCandidate(watch.address, true))
        assertTrue(Air.runUntil { core.connectedDevices.any { it.macAddress == watch.address } })
    }

    @After
    fun release() {
        ServiceRegistry.getInstance().core.disconnect(watch.address)
    }

    /** The answer, with the main looper running meanwhile (the radio's callbacks come through it). */
    private fun <T> ListenableFuture<T>.answer(): T {
        assertTrue(Air.runUntil { isDone })
        return get(0, TimeUnit.SECONDS)
    }

    @Test
    fun widgetsAreReadSwitchedOffAndMovedButARequiredOneStays() {
        connect(Watch("C0:FF:EE:00:50:01", "FENIX_6", 3290, 3_000_501L).apply {
            widgets += Watch.Widget("Steps", true)
            widgets += Watch.Widget("Weather", true)
            widgets += Watch.Widget("Heart rate", true, required = true)
        })
        val client = WidgetSettingsClient(requests)
        fun shown() = client.requestWidgets(watch.address, watch.unitId).answer().compositionsList.single()
            .rowsList.first().reorderListOptions.listItemsList.map { it.title.text }
        assertEquals(listOf("Steps", "Weather", "Heart rate"), shown())

        assertEquals(ResponseStatus.SUCCESS, client.setWidget(watch.address, watch.unitId, Widget("Weather", false, false, 2)).answer()!!.status)
        // A required widget can't be switched off: the watch refuses and keeps showing it.
        assertEquals(ResponseStatus.UNKNOWN_RESPONSE_STATUS,
            client.setWidget(watch.address, watch.unitId, Widget("Heart rate", false, false, 3)).answer()!!.status)
        assertEquals(ResponseStatus.SUCCESS, client.reorderWidget(watch.address, watch.unitId, 3, 0).answer()!!.status)
        assertEquals(listOf("Heart rate", "Steps"), shown())
    }

    @Test
    fun storeAppsAreListedAndLaunchedButADisabledOneIsNot() {
        val run = UUID.fromString("0a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9")
        val swim = UUID.fromString("1a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9")
        val off = UUID.fromString("2a1b2c3d-4e5f-6071-8293-a4b5c6d7e8f9")
        connect(Watch("C0:FF:EE:00:50:02", "FENIX_6", 3290, 3_000_502L).apply {
            apps += Watch.App(run, "Run")
            apps += Watch.App(swim, "Swim")
            apps += Watch.App(off, "Off").apply { disabled = true }
            apps += Watch.App(UUID.randomUUID(), "Compass", source = 3)
            apps += Watch.App(UUID.randomUUID(), "Weather", widget = true)
        })
        val client = ConnectIqInstalledAppsClient(requests)

        val launchable = client.getWatchAppItems(watch.address, watch.unitId).answer()
        assertEquals(listOf(ConnectIqItem(run, "Run"), ConnectIqItem(swim, "Swim")), launchable)
        assertTrue(client.launchApp(watch.address, watch.unitId, launchable[1]).answer())
        assertFalse(client.launchApp(watch.address, watch.unitId, ConnectIqItem(off, "Off")).answer())
        assertEquals(listOf(0, 1, 0), watch.apps.take(3).map { it.launches })
    }
}
