package com.garmin.health

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaMetadata
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Binder
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.ListenerConfig
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.device.realtime.RealTimeAccelerometer
import com.garmin.device.realtime.RealTimeAscent
import com.garmin.device.realtime.RealTimeBodyBattery
import com.garmin.device.realtime.RealTimeCalories
import com.garmin.device.realtime.RealTimeDataType
import com.garmin.device.realtime.RealTimeHeartRate
import com.garmin.device.realtime.RealTimeHeartRateVariability
import com.garmin.device.realtime.RealTimeIntensityMinutes
import com.garmin.device.realtime.RealTimeRespiration
import com.garmin.device.realtime.RealTimeSpo2
import com.garmin.device.realtime.RealTimeSteps
import com.garmin.device.realtime.RealTimeStress
import com.garmin.device.realtime.listeners.SimpleRealTimeListener
import com.garmin.device.realtime.util.RealTimeUuidDefinition
import com.garmin.health.AncsProtocol.NotificationAttributeId
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageResponse
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowPausedMessageQueue
import standin.Air
import standin.Watch

/**
 * The device link as the program's start joins it: the app configures smart notifications and music
 * controls (GNCSListenerService.init) and starts a session, which reconnects the stand-in watch
 * paired in an earlier run over GATT and Multi-Link, runs the GFDI handshake, reports to the
 * DetailsListeners registered on the core and gives the connected watch the handlers of the
 * features the app configured.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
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
    private lateinit var deviceManager: DeviceManager
    private var service: GNCSListenerService? = null
    private val linked = mutableListOf<Watch>()

    @Before
    @After
    fun reset() {
        service?.onListenerDisconnected()
        service?.onDestroy()
        // The watch drops its link first, so the session hears it gone: the links that startAsANewProcess clears end
        // unheard, and a device setup still running would retry its queries on the closed link until a timer ends it.
        for (watch in linked) {
            watch.disconnect()
            assertTrue(Air.runUntil { "disconnected ${watch.address}" in events })
        }
        startAsANewProcess()
    }

    /** The app's start: its notification and music features configured, then the session started with [onAir] paired before. */
    private fun start(vararg onAir: Watch) {
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(app)
            .setSmartNotificationsSupported(true).setMusicControlsSupported(true))
        deviceManager = startPairedTo(onAir.toList())
        core = ServiceRegistry.getInstance().core
        core.registerListener(listener)
    }

    /** Starts the session, which reconnects [watch], and waits until it is connected. */
    private fun connect(watch: Watch) {
        start(watch)
        linked += watch
        assertTrue(Air.runUntil(60) { core.connectedDevices.any { it.macAddress == watch.address } })
    }

    /** The system binds the app's notification listener (configured by the app's start) once the user granted it access. */
    private fun bindListener() = Robolectric.buildService(GNCSListenerService::class.java).create().get()
        .also { service = it; it.onListenerConnected() }

    @Test
    fun aPairingCallbackHearsTheFirstFailureOfItsOwnDeviceOnly() {
        start()
        val address = "C0:FF:EE:00:20:03"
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
        val since = System.currentTimeMillis() / 1000 * 1000
        // What each type's hook got: its values, and its validity where the type tells it.
        val got = java.util.concurrent.ConcurrentHashMap<RealTimeDataType, MutableList<Any>>()
        fun add(type: RealTimeDataType, value: Any) { got.getOrPut(type) { java.util.concurrent.CopyOnWriteArrayList() } += value }
        val listener = object : SimpleRealTimeListener() {
            override fun onHeartRate(deviceAddress: String, data: RealTimeHeartRate) = add(RealTimeDataType.HEART_RATE, data.currentHeartRate)
            override fun onSteps(deviceAddress: String, data: RealTimeSteps) = add(RealTimeDataType.STEPS, data.currentStepCount)
            override fun onHeartRateVariability(deviceAddress: String, data: RealTimeHeartRateVariability) =
                add(RealTimeDataType.HEART_RATE_VARIABILITY, data.heartRateVariability)
            override fun onCalories(deviceAddress: String, data: RealTimeCalories) =
                add(RealTimeDataType.CALORIES, data.currentTotalCalories to data.currentActiveCalories)
            override fun onAscent(deviceAddress: String, data: RealTimeAscent) =
                add(RealTimeDataType.ASCENT, data.currentFloorsClimbed to data.currentFloorsDescended)
            override fun onIntensityMinutes(deviceAddress: String, data: RealTimeIntensityMinutes) =
                add(RealTimeDataType.INTENSITY_MINUTES, data.dailyModerateMinutes to data.dailyVigorousMinutes)
            override fun onStress(deviceAddress: String, data: RealTimeStress) = add(RealTimeDataType.STRESS, data.stressScore to data.isValid)
            override fun onAccelerometer(deviceAddress: String, data: RealTimeAccelerometer) =
                add(RealTimeDataType.ACCELEROMETER, data.accelerometerSamples.map { Triple(it.x, it.y, it.z) })
            override fun onSpo2(deviceAddress: String, data: RealTimeSpo2) =
                add(RealTimeDataType.SPO2, Triple(data.spo2Reading, data.isValid, data.readingTimestamp in since..System.currentTimeMillis()))
            override fun onRespiration(deviceAddress: String, data: RealTimeRespiration) =
                add(RealTimeDataType.RESPIRATION, data.respirationRate to data.isValid)
            override fun onBodyBattery(deviceAddress: String, data: RealTimeBodyBattery) =
                add(RealTimeDataType.BODY_BATTERY, data.bodyBatteryLevel to data.isValid)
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
        assertTrue(Air.runUntil { got[RealTimeDataType.HEART_RATE]?.size == 2 })
        RealTimeDataType.values().forEach { subscriber.subscribe(listener, it) }
        assertTrue(Air.runUntil { watch.subscribed.size == RealTimeDataType.values().size })
        val samples = listOf(Triple(12, -40, 1000), Triple(15, -38, 998), Triple(9, -45, 1003))
        watch.measure(steps = 1350, heartRateVariability = 48, calories = 1900 to 420, floors = 6 to 2, intensityMinutes = 20 to 5,
            stress = 30, accelerometer = samples, spo2 = 97, respiration = 14, bodyBattery = 70)
        watch.measure(heartRate = 80, heartRateVariability = 52, calories = 1950 to 460, floors = 7 to 3, intensityMinutes = 22 to 9,
            stress = 72, accelerometer = samples.reversed(), spo2 = 95, respiration = 16, bodyBattery = 68)
        // Readings the watch marks invalid: no stress or SpO2 value (0xFF), respiration off the wrist.
        watch.measure(stress = -1, spo2 = -1, respiration = RealTimeRespiration.INVALID_OFF_WRIST)
        // A type unsubscribed stops arriving; the others go on.
        assertTrue(Air.runUntil { got[RealTimeDataType.RESPIRATION]?.size == 3 })
        subscriber.unsubscribe(listener, RealTimeDataType.HEART_RATE_VARIABILITY)
        assertTrue(Air.runUntil { RealTimeUuidDefinition.REAL_TIME_HEART_RATE_VARIABILITY_UUID !in watch.subscribed })
        watch.measure(heartRateVariability = 60, bodyBattery = 66)
        val expected = mapOf<RealTimeDataType, List<Any>>(
            RealTimeDataType.HEART_RATE to listOf(62, 72, 80),
            RealTimeDataType.STEPS to listOf(1200, 1350),
            RealTimeDataType.HEART_RATE_VARIABILITY to listOf(48, 52),
            RealTimeDataType.CALORIES to listOf(1900 to 420, 1950 to 460),
            RealTimeDataType.ASCENT to listOf(6 to 2, 7 to 3),
            RealTimeDataType.INTENSITY_MINUTES to listOf(20 to 5, 22 to 9),
            RealTimeDataType.STRESS to listOf(30 to true, 72 to true, -1 to false),
            RealTimeDataType.ACCELEROMETER to listOf(samples, samples.reversed()),
            RealTimeDataType.SPO2 to listOf(Triple(97, true, true), Triple(95, true, true), Triple(-1, false, true)),
            RealTimeDataType.RESPIRATION to listOf(14 to true, 16 to true, RealTimeRespiration.INVALID_OFF_WRIST to false),
            RealTimeDataType.BODY_BATTERY to listOf(70 to true, 68 to true, 66 to true),
        )
        Air.runUntil { got == expected }
        assertEquals(expected, got)
    }

    @Test
    fun aNotificationPostedOnThePhoneReachesTheSubscribedWatchWhoseActionRuns() {
        val watch = Watch("C0:FF:EE:00:20:05", "FENIX_6", 3290, 3_000_115L)
        connect(watch)
        val service = bindListener()
        watch.subscribeNotifications()

        val archive = PendingIntent.getBroadcast(app, 0, Intent("test.ARCHIVE"), PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("Lunch at noon?")
            .setCategory(Notification.CATEGORY_MESSAGE).addAction(Notification.Action.Builder(null, "Archive", archive).build()).build()
        val posted = StatusBarNotification("com.example.chat", "com.example.chat", 7, null, 1000, 0, notification, Process.myUserHandle(), null, 1000L)
        shadowOf(service).addActiveNotification(posted)
        service.onNotificationPosted(posted)

        // The watch shows it with the texts it asked for, and its wearer takes the positive action.
        assertTrue(Air.runUntil { watch.notices.values.any { it.texts[NotificationAttributeId.TITLE] == "Ann" } })
        val (id, notice) = watch.notices.entries.single { it.value.texts[NotificationAttributeId.TITLE] == "Ann" }
        assertEquals(AncsProtocol.CategoryId.SMS, notice.category)
        assertEquals(listOf("Ann", "Lunch at noon?", "Archive"), listOf(NotificationAttributeId.TITLE,
            NotificationAttributeId.MESSAGE, NotificationAttributeId.POSITIVE_ACTION_LABEL).map { notice.texts[it] })
        watch.act(id, positive = true)
        assertTrue(Air.runUntil { shadowOf(app).broadcastIntents.any { it.action == "test.ARCHIVE" } })
    }

    /** A session that plays on the phone, whose controller records the commands it is given. */
    private fun playing(commands: MutableList<String>): MediaController {
        val binder = Binder()
        val sessionController = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISessionController::class.java)) { _, method, args ->
            when {
                method.name == "asBinder" -> binder
                method.name == "getPackageName" -> "com.example.player"
                method.name == "setVolumeTo" -> commands.add("volume ${args[2]}").let { null }
                method.name.endsWith("egisterCallback") -> null
                method.returnType == Void.TYPE -> commands.add(method.name).let { null }
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == Integer.TYPE -> 0
                method.returnType == java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as ISessionController
        return MediaController(app, MediaSession.Token(Process.myUid(), sessionController)).also {
            shadowOf(it).setPackageName("com.example.player")
            shadowOf(it).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
            shadowOf(it).setPlaybackInfo(MediaController.PlaybackInfo(1, 2, 15, 5, AudioAttributes.Builder().build(), null))
            shadowOf(app.getSystemService(MediaSessionManager::class.java)!!).addController(it)
        }
    }

    @Test
    fun theWatchsMediaKeysReachThePhonesSessionAndItsChangesGoBack() {
        val commands = java.util.concurrent.CopyOnWriteArrayList<String>()
        val controller = playing(commands)
        val watch = Watch("C0:FF:EE:00:20:08", "FENIX_6", 3290, 3_000_118L)
        connect(watch)
        // A busy phone: its music thread has not yet looked for the playing session when the watch's keys come.
        val before = Thread.getAllStackTraces().keys
        val gncs = Robolectric.buildService(GNCSListenerService::class.java).create().get().also { service = it }
        val music = ((Thread.getAllStackTraces().keys - before).single { it.name == "MusicControlsThread" } as HandlerThread).looper
        shadowOf(music).pause()
        gncs.onListenerConnected()

        // The watch wants the track and the volume (flags 2 and 4), then skips a track and turns the volume up.
        watch.media(MusicManager.FLAG_METADATA or MusicManager.FLAG_VOLUME, MediaKey.SKIP_TO_NEXT_ITEM, MediaKey.VOLUME_UP)
        // The look-up, then for each key a look-up and the key's runner, wait on the music thread.
        assertTrue(Air.runUntil { (shadowOf(music.queue) as ShadowPausedMessageQueue).internalGetSize() == 5 })
        shadowOf(music).unPause()
        // Each command runs in its own coroutine, so their order is open.
        assertTrue(commands.toString(), Air.runUntil { commands.size == 2 })
        assertEquals(setOf("next", "volume 6"), commands.toSet())
        assertTrue(watch.media.toString(), Air.runUntil { watch.media["0.2"] == "0.33333334" })
        shadowOf(controller).executeOnMetadataChanged(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Train").build())
        // Nine volume steps at once: the music thread makes a batch of each, one right after another; the watch must end on the last.
        shadowOf(music).pause()
        (1..9).forEach { app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", it)) }
        assertTrue(Air.runUntil { (shadowOf(music.queue) as ShadowPausedMessageQueue).internalGetSize() == 9 })
        shadowOf(music).unPause()
        assertTrue(watch.media.toString(), Air.runUntil { watch.media["2.2"] == "Blue Train" && watch.media["0.2"] == "0.6" })
    }

    @Test
    fun anIncomingCallReachesTheWatchWhichRepliesBySms() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS)
        val watch = Watch("C0:FF:EE:00:20:09", "FENIX_6", 3290, 3_000_119L)
        connect(watch)
        bindListener()
        watch.subscribeNotifications()
        val telephony = app.getSystemService(TelephonyManager::class.java)!!
        // The listener registers for call states on the main thread; the call is posted a moment after it rings.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(Air.runUntil { watch.notices.values.any { it.category == AncsProtocol.CategoryId.INCOMING_CALL && it.texts.isNotEmpty() } })
        val (id, call) = watch.notices.entries.single { it.value.category == AncsProtocol.CategoryId.INCOMING_CALL }
        assertEquals("5551234", call.texts[NotificationAttributeId.TITLE])
        // A reply to a notification the phone never gave is dropped; action 95 texts the caller and rejects the call.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
        watch.reply(id + 1000, 95, "Wrong id")
        watch.reply(id, 95, "In a meeting")
        assertTrue(Air.runUntil { shadowOf(SmsManager.getDefault()).lastSentTextMessageParams != null })
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals(listOf("5551234", "In a meeting"), listOf(sms.destinationAddress, sms.text))
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        assertTrue(Air.runUntil { id !in watch.notices })

        // The next call reaches the watch too; once it ended, a watch that subscribes again is shown no call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550388")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(Air.runUntil { watch.notices.values.any { it.texts[NotificationAttributeId.TITLE] == "5550388" } })
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        assertTrue(Air.runUntil { watch.notices.values.none { it.category == AncsProtocol.CategoryId.INCOMING_CALL } })
        watch.subscribeNotifications()
        assertFalse(Air.runUntil(5) { watch.notices.values.any { it.category == AncsProtocol.CategoryId.INCOMING_CALL } })
    }

    @Test
    fun theWatchsTextIsSentAndItsCalendarRequestAnsweredByThePhone() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val watch = Watch("C0:FF:EE:00:20:06", "FENIX_6", 3290, 3_000_116L)
        connect(watch)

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
        // The reconnect completes its handshake with SYNC_READY.
        assertTrue(watch.events.toString(), Air.runUntil { watch.events == listOf(DeviceEvent2.HANDSHAKE_COMPLETE) })

        // The pairing's setup capability is made from the session's time-sync and transfer capabilities.
        val setup = SessionComponents(MacAddressCallbackFactory(ServiceRegistry.getInstance())).getSetupCapability(watch.address)!!
        setup.start()
        setup.finish()
        assertTrue(Air.runUntil { watch.events.size >= 3 })
        // Each event is sent from its own coroutine, so their order is open.
        assertEquals(setOf(DeviceEvent2.HANDSHAKE_COMPLETE, DeviceEvent2.PAIR_START, DeviceEvent2.SYNC_COMPLETE), watch.events.toSet())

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
        ServiceRegistry.getInstance().getCapability(watch.address, TimeSyncService::class.java)!!.requestFactoryReset(
            object : TimeSyncService.PairingListener {
                override fun onSuccess() = reset.set(true)
                override fun onFailure() {}
            })
        assertTrue(Air.runUntil { reset.get() })
        assertTrue(watch.events.toString(), Air.runUntil { DeviceEvent2.FACTORY_RESET in watch.events })
    }

    /** A watch that asks for the time (configuration flag 71) before its answer to the time-updated event is back. */
    @Test
    fun aTimeRequestThatComesBeforeTheEventsAnswerCompletesTheTimeSync() = runBlocking {
        lateinit var link: FakeLink
        link = FakeLink { type, _ -> if (type == MessageTypes.SYSTEM_EVENT) link.send(MessageTypes.CURRENT_TIME, 0, 0, 0, 0); byteArrayOf() }
        val watch = ConnectionSettings("watch-1", 1L, 1, "watch", 1, false, 0, setOf(71), null, null, emptySet(), false, null, 0)
        CurrentTimeManager().apply { onDeviceConnected(watch, link) }.syncTime()
        assertEquals(FrameStatus.ACK, link.reply().first)
    }
}
