package com.garmin.health

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.SmsManager
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.ListenerConfig
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.device.realtime.RealTimeDataType
import com.garmin.device.realtime.RealTimeHeartRate
import com.garmin.device.realtime.RealTimeSteps
import com.garmin.device.realtime.listeners.SimpleRealTimeListener
import com.garmin.device.realtime.util.RealTimeUuidDefinition
import com.garmin.health.AncsProtocol.NotificationAttributeId
import com.garmin.health.internal.InitArgs
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Air
import standin.Watch

/**
 * The device link as the start joins it: SdkComponents starts ServiceRegistry, whose
 * ConnectionManager connects a paired stand-in watch over GATT and Multi-Link, runs the GFDI
 * handshake and reports to the DetailsListeners registered on the core; the connected watch gets
 * the handlers of the features the app configured.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : DetailsListener {
        override fun onDetailsUpdated(details: ConnectionEvent) {
            events += "connected ${details.macAddress} ${details.profile.unitId}"
        }

        override fun onDetailsUpdated(details: DisconnectionEvent) {
            events += "disconnected ${details.macAddress}"
        }

        override fun onDetailsUpdated(details: ConnectionFailureEvent) {
            events += "failed ${details.macAddress} ${details.failureCode}"
        }
    }
    private lateinit var core: ConnectionManager
    private lateinit var address: String
    private lateinit var components: SdkComponents

    private fun start() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // The start builds SdkComponents before anything asks ServiceRegistry.getInstance().
        components = SdkComponents(app, InitArgs.builder().build(), emptySet()).apply { register { app } }
        core = ServiceRegistry.getInstance().core
        core.registerListener(listener)
    }

    /** Starts the link as the SDK's start does, and pairs the watch. */
    private fun connect(watch: Watch) {
        Air.place(watch)
        start()
        address = watch.address
        core.pair(BluetoothDeviceCandidate(watch.address, true))
    }

    @After
    fun release() {
        core.unregisterListener(listener)
        core.disconnect(address)
    }

    @Test
    fun aPairingCallbackHearsTheFirstFailureOfItsOwnDeviceOnly() {
        start()
        address = "C0:FF:EE:00:20:03"
        val pairing = mutableListOf<String>()
        core.pairWithBle(BluetoothDeviceCandidate(address, true), false, object : DetailsListener {
            override fun onDetailsUpdated(details: ConnectionEvent) {
                pairing += "connected"
            }
            override fun onDetailsUpdated(details: DisconnectionEvent) {
                pairing += "disconnected"
            }
            override fun onDetailsUpdated(details: ConnectionFailureEvent) {
                pairing += "failed ${details.macAddress} ${details.failureCode}"
            }
        })
        HandshakeBroadcaster.notifyHandshakeFailure("C0:FF:EE:00:20:04", "other device")
        HandshakeBroadcaster.notifyHandshakeFailure(address, "refused")
        HandshakeBroadcaster.notifyHandshakeFailure(address, "refused again")

        assertEquals(listOf("failed $address HANDSHAKE_FAILURE"), pairing)
        assertEquals(listOf("failed C0:FF:EE:00:20:04 HANDSHAKE_FAILURE", "failed $address HANDSHAKE_FAILURE",
            "failed $address HANDSHAKE_FAILURE"), events.filter { "C0:FF:EE:00:20:0" in it })
    }

    @Test
    fun realTimeDataOfAConnectedDeviceReachesItsSubscriber() {
        val watch = Watch("C0:FF:EE:00:20:02", "FENIX_6", 3290, 3_000_112L)
        connect(watch)
        assertTrue(Air.runUntil { RealTimeSubscriber.getForMacAddress(watch.address) != null })
        val subscriber = RealTimeSubscriber.getForMacAddress(watch.address)!!
        val rates = mutableListOf<Int>()
        val steps = mutableListOf<Int>()
        val listener = object : SimpleRealTimeListener() {
            override fun onHeartRate(deviceAddress: String, data: RealTimeHeartRate) {
                rates += data.currentHeartRate
            }

            override fun onSteps(deviceAddress: String, data: RealTimeSteps) {
                steps += data.currentStepCount
            }
        }
        subscriber.subscribe(listener, RealTimeDataType.HEART_RATE)
        // Subscribing the same listener again is ignored: no second enable, so no repeated reading.
        subscriber.subscribe(listener, RealTimeDataType.HEART_RATE)
        val hr = RealTimeUuidDefinition.REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID
        // Subscribing turns the characteristic's notifications on at the watch.
        assertTrue(Air.runUntil { hr in watch.subscribed })

        // The watch sends its current reading on subscribing, then each new one; steps go only to
        // a phone that subscribed to them.
        watch.measure(heartRate = 72, steps = 1200)
        assertTrue(Air.runUntil { rates.size == 2 })
        subscriber.subscribe(listener, RealTimeDataType.STEPS)
        assertTrue(Air.runUntil { steps.isNotEmpty() })
        assertEquals(listOf(62, 72), rates)
        assertEquals(listOf(1200), steps)
    }

    @Test
    fun aNotificationPostedOnThePhoneReachesTheSubscribedWatchWhoseActionRuns() {
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(app).setSmartNotificationsSupported(true))
        val service = Robolectric.buildService(GNCSListenerService::class.java).create().get()
        service.onListenerConnected()
        val watch = Watch("C0:FF:EE:00:20:05", "FENIX_6", 3290, 3_000_115L)
        connect(watch)
        assertTrue(Air.runUntil { core.connectedDevices.any { it.macAddress == watch.address } })
        watch.subscribeNotifications()

        val archive = PendingIntent.getBroadcast(app, 0, Intent("test.ARCHIVE"), PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("Lunch at noon?")
            .setCategory(Notification.CATEGORY_MESSAGE).addAction(Notification.Action.Builder(null, "Archive", archive).build()).build()
        val posted = StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 1000, 0, notification, Process.myUserHandle(), null, 1000L)
        shadowOf(service).addActiveNotification(posted)
        service.onNotificationPosted(posted)

        // The watch shows it with the texts it asked for, and its wearer takes the positive action.
        assertTrue(Air.runUntil { watch.notices.values.any { it.texts.isNotEmpty() } })
        val (id, notice) = watch.notices.entries.single()
        assertEquals(AncsProtocol.CategoryId.SMS, notice.category)
        assertEquals(listOf("Ann", "Lunch at noon?", "Archive"), listOf(NotificationAttributeId.TITLE,
            NotificationAttributeId.MESSAGE, NotificationAttributeId.POSITIVE_ACTION_LABEL).map { notice.texts[it] })
        watch.act(id, positive = true)
        assertTrue(Air.runUntil { shadowOf(app).broadcastIntents.any { it.action == "test.ARCHIVE" } })
        service.onListenerDisconnected()
        service.onDestroy()
    }

    @Test
    fun theWatchsTextIsSentAndItsCalendarRequestAnsweredByThePhone() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val watch = Watch("C0:FF:EE:00:20:06", "FENIX_6", 3290, 3_000_116L)
        connect(watch)
        assertTrue(Air.runUntil { core.connectedDevices.any { it.macAddress == watch.address } })

        watch.text("5551234", "On my way")
        assertTrue(Air.runUntil { watch.textAnswers.isNotEmpty() })
        assertEquals(listOf(SmsSendMessageResponse.ResponseStatus.SUCCESS), watch.textAnswers)
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals(listOf("5551234", "On my way"), listOf(sent.destinationAddress, sent.text))

        watch.calendar()
        assertTrue(Air.runUntil { watch.calendarAnswers.get() == 1 })
    }

    @Test
    fun aConnectedWatchsSetupStepsAndTimeReachIt() {
        val watch = Watch("C0:FF:EE:00:20:07", "FENIX_6", 3290, 3_000_117L)
        connect(watch)
        assertTrue(Air.runUntil { core.connectedDevices.any { it.macAddress == watch.address } })

        // The pairing's setup capability is made from the session's time-sync and transfer capabilities.
        val setup = components.sessionComponents.getSetupCapability(watch.address)!!
        setup.start()
        setup.finish()
        assertTrue(Air.runUntil { watch.events.size >= 2 })
        // Each event is sent from its own coroutine, so their order is open.
        assertEquals(setOf(DeviceEvent2.PAIR_START, DeviceEvent2.SYNC_COMPLETE), watch.events.toSet())

        val synced = java.util.concurrent.atomic.AtomicBoolean()
        ServiceRegistry.getInstance().getCapability(watch.address, TimeSyncService::class.java)!!.synchronize(
            object : TimeSyncService.SyncCallback {
                override fun onComplete() = synced.set(true)
                override fun onTimeout() {}
            })
        assertTrue(Air.runUntil { synced.get() })
        val now = System.currentTimeMillis() / 1000 - 631_065_600L
        assertTrue(Math.abs(watch.timeSettings.getValue(1) - now) < 60)

        // A factory reset the watch confirms is the pairing listener's success.
        val reset = java.util.concurrent.atomic.AtomicBoolean()
        ServiceRegistry.getInstance().getCapability(watch.address, TimeSyncService::class.java)!!.setListener(
            object : TimeSyncService.PairingListener {
                override fun onSuccess() = reset.set(true)
                override fun onFailure() {}
            })
        assertTrue(Air.runUntil { reset.get() })
        assertEquals(DeviceEvent2.FACTORY_RESET, watch.events.last())
    }
}
