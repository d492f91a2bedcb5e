/*
 * Handles a connected device's SMS and calendar requests off the messaging thread. connect
 * registers both extension types and subscribes this handler to the messenger. handleMessage
 * claims a message holding either extension and returns true at once. It then works out the answer
 * in a coroutine on the IO dispatcher and sends it back through the responder. disconnect cancels
 * the scope, which stops pending answers and any later launch.
 */
package com.garmin.health

import android.content.Context
import com.garmin.proto.generated.GDICalendarProto
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * The Smart services the phone answers for one connected device: the device's request to send a
 * text message is carried out by SmsSendMessageHandler, and its calendar request is answered
 * through CalendarServiceUtil.
 */
internal class PhoneServiceHandler(private val context: Context) : DeviceService2 {
    private val logger = LoggerFactory.getLogger("PhoneServiceHandler")
    /**
     * SupervisorJob keeps one failed answer from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("PhoneServiceHandler"))

    override val deviceIds: Set<Int>
        get() = emptySet()

    override fun connect(deviceInfo: DeviceInfo2, messenger: SmartTransport, extensionRegistry: ExtensionRegistryLite) {
        SmsNotificationExtensions.registerExtensions(extensionRegistry)
        CalendarServiceUtil.registerExtensions(extensionRegistry)
        messenger.addListener(this)
    }

    override fun disconnect(connectionId: String) = scope.cancel("PhoneServiceHandler closed")

    override fun handleMessage(smart: GDISmartProto.Smart, responder: SmartHandler): Boolean {
        val sms = SmsNotificationExtensions.getSmsNotification(smart)
        // Returning false leaves messages with neither extension unclaimed.
        if (sms == null && CalendarServiceUtil.getCalendarService(smart) == null) return false
        scope.launch {
            try {
                // blockingGet waits on the IO thread for the send to finish; a failure lands in
                // the catch and is only logged.
                val answer = if (sms != null) SmsSendMessageHandler(context, sms).sendMessage().blockingGet().smart
                // The calendar schema gives the service no fields, so the answer is the service alone.
                else CalendarServiceUtil.toSmartFromBuilder(GDICalendarProto.CalendarService.newBuilder())
                answer?.let { responder.handleSmart(it) }
            } catch (e: Exception) {
                logger.error("Failed to answer the device's request", e)
            }
        }
        return true
    }
}
