/*
 * Drives the phone-side notification path end to end under Robolectric. start creates the listener
 * service, sets up a device's handlers and subscribes a RecordingDevice, which captures every byte
 * array the AncsMessageManager sends. A test then posts notifications through the service, reads
 * the notification-source events that result, asks for attributes through the control point, and
 * checks both the replies and the effect of a negative action. stop unsubscribes and tears the
 * service down after each test.
 */
package com.garmin.android.gncs

import android.app.Application
import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import com.garmin.health.AncsGetNotificationAttributesRequest
import com.garmin.health.AncsGetNotificationAttributesResponse
import com.garmin.health.AncsListener
import com.garmin.health.AncsMessageManager
import com.garmin.health.AncsPerformNotificationAction
import com.garmin.health.AncsProtocol.NotificationAttributeId
import com.garmin.health.AncsProtocol.NotificationFlag
import com.garmin.health.AncsProtocol.Polarity
import com.garmin.health.BlockAppEvent
import com.garmin.health.DisabledAppRegistry
import com.garmin.health.FakeLink
import com.garmin.health.GncsClient
import com.garmin.health.GncsGdiHelper
import com.garmin.health.NotificationAttribute
import com.garmin.health.NotificationSource
import com.garmin.health.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A subscribed device: what the phone sends it. */
class RecordingDevice : AncsListener {
    /**
     * Blocking queues let the test thread wait, up to 20 seconds per poll, for messages that
     * arrive after a post.
     */
    private val sources = LinkedBlockingQueue<ByteArray>()
    val data = LinkedBlockingQueue<ByteArray>()

    /**
     * The device address is not recorded, because only one device ever subscribes here.
     */
    override fun sendNotificationSource(messageData: ByteArray, deviceMacAddress: String) {
        sources.add(messageData)
    }

    override fun sendDataSource(messageData: ByteArray, deviceMacAddress: String) {
        data.add(messageData)
    }

    /** The next notification source that is not one of those active before the subscription. */
    fun nextSource(): NotificationSource {
        while (true) {
            // poll returns null when nothing arrives within 20 seconds, and that becomes a clear
            // AssertionError.
            val source = NotificationSource(sources.poll(20, TimeUnit.SECONDS) ?: throw AssertionError("no notification source"))
            // The loop drains and discards pre-existing sources and ends only by returning a new
            // one or by timing out.
            if (NotificationFlag.PRE_EXISTING !in source.eventFlags) return source
        }
    }

    /**
     * Decodes the next data-source message as a get-attributes response and turns each attribute's
     * value bytes into a String using the default charset.
     */
    fun attributes(): List<String> =
        AncsGetNotificationAttributesResponse(data.poll(20, TimeUnit.SECONDS)).attributes.map { String(it.getValueBytes(true)) }
}

/**
 * JUnit creates a new test instance per test, so device and its queues start empty every time.
 */
@RunWith(RobolectricTestRunner::class)
class SmartNotificationsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val device = RecordingDevice()
    private lateinit var service: GNCSListenerService
    private lateinit var manager: AncsMessageManager

    @Before
    fun start() {
        // Static configuration comes before buildService, so the created service starts with smart
        // notifications switched on.
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(app).setSmartNotificationsSupported(true))
        service = Robolectric.buildService(GNCSListenerService::class.java).create().get()
        // Robolectric does not bind a notification listener by itself, so the connection callback
        // is called directly.
        service.onListenerConnected()
        // A device connects: its handlers come with the listener that feeds the devices.
        assertTrue(GncsGdiHelper.createGncsHandlers(FakeLink.watch, app).any { it is GncsClient })
        manager = ServiceLocator.get(AncsMessageManager::class.java)
        // What the device's GncsClient does when the device subscribes.
        manager.subscribe("device", device)
    }

    @After
    fun stop() {
        // Unsubscribing first stops further messages from reaching the recording device before the
        // service is disconnected and destroyed.
        manager.unsubscribe("device")
        service.onListenerDisconnected()
        service.onDestroy()
    }

    private fun post(pkg: String, id: Int, notification: Notification): StatusBarNotification {
        // Uses uid 1000, post time 1000 and the current user, with pkg also as opPkg and a null
        // tag. The key derived from these fields is what getActiveNotifications looks up later.
        val sbn = StatusBarNotification(pkg, pkg, id, null, 1000, 0, notification, Process.myUserHandle(), null, 1000L)
        // The notification is added to the shadow's active list before the callback, so the
        // service can find it as it would a real posted notification.
        shadowOf(service).addActiveNotification(sbn)
        service.onNotificationPosted(sbn)
        return sbn
    }

    /**
     * Every test message uses channel chat and CATEGORY_MESSAGE, so posts differ only in package,
     * id and text.
     */
    private fun message(title: String, text: String) = Notification.Builder(app, "chat")
        .setContentTitle(title).setContentText(text).setCategory(Notification.CATEGORY_MESSAGE)

    /**
     * Encodes a get-attributes request for the source's notification id with one
     * NotificationAttribute per requested id. It feeds the request to the manager as if the device
     * had written it, and the reply lands in device.data.
     */
    private fun askFor(source: NotificationSource, vararg ids: NotificationAttributeId) =
        manager.handleControlPointMessage(
            AncsGetNotificationAttributesRequest(source.notificationId, ids.map { NotificationAttribute(it, 64, 0, 0) }).encode(), "device")

    @Test
    fun blockedAppIsHeldBackAndAnActionlessNegativeDismisses() {
        // The block lives in the DisabledAppRegistry singleton, and stop does not lift it.
        DisabledAppRegistry.getInstance().block(BlockAppEvent("com.example.blocked", false))
        post("com.example.blocked", 1, message("Spam", "Buy now").build())
        // kept holds the posted notification so that its key can be checked after the dismiss.
        val kept = post("com.example.chat", 8, message("Bob", "Running late").build())

        // The blocked app's notification never reaches the device; the next one does.
        val source = device.nextSource()
        // Only APP_IDENTIFIER is requested, so the reply holds one attribute: the package name.
        askFor(source, NotificationAttributeId.APP_IDENTIFIER)
        assertEquals(listOf("com.example.chat"), device.attributes())

        // The notification has no actions, and a NEGATIVE action on it is expected to dismiss it.
        // The next line checks this by looking up its key among the service's active
        // notifications.
        manager.handleControlPointMessage(AncsPerformNotificationAction(source.notificationId, Polarity.NEGATIVE.id).encode(), "device")
        assertTrue(service.getActiveNotifications(arrayOf(kept.key)).isEmpty())
    }
}
