/*
 * Carries one device's smart notification traffic to and from an AncsMessageTransport. After
 * onDeviceConnected registers the subscription and control point numbers, handleMessage hands each
 * request to a coroutine on a single-thread scope, which answers the device and then tells the
 * listener. Outgoing notification and data sources are queued on the same scope. Data sources go
 * out chunk by chunk, each built with the session key, and each chunk waits for the device's reply
 * before the next is sent. Disconnecting unsubscribes the listener and cancels the scope.
 */
package com.garmin.health

import android.content.Context
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Smart notifications over the link to one connected device. The device subscribes and
 * unsubscribes and sends its control point requests; the phone sends it notification sources and
 * the answers to its requests as data sources, cut into chunks that each fit one message.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class GncsClient(deviceInfo: DeviceInfo2, context: Context) : SessionKeyHolder, MessageHandler2 {

    /**
     * Hears what the device asks for.
     */
    interface GncsListener {
        fun onSubscribe(subscription: NotificationSubscriptionMesg)

        fun onUnsubscribe(unsubscription: NotificationSubscriptionMesg)

        fun onControlPointMessage(controlPointData: ByteArray)
    }

    /**
     * Built here from the constructor's arguments, which are used for nothing else.
     */
    private val listener: GncsListener = AncsMessageTransport(deviceInfo, context)

    // One thread, so messages leave in the order they were handed over.
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob() + CoroutineName("GncsClient"))

    // One data source transfer at a time, so the chunks of two answers never interleave.
    private val dataSourceLock = Mutex()

    /**
     * Set by onDeviceConnected. A send before that throws UninitializedPropertyAccessException
     * inside the coroutine, where the catch logs it and the message is dropped.
     */
    private lateinit var messenger: MessageTransport

    /**
     * Written by setSessionKey from any thread and read on the scope's thread, hence volatile. It
     * stays null until set and is handed to each chunk as it stands.
     */
    @Volatile
    private var sessionKey: ByteArray? = null

    override fun setSessionKey(sessionKey: ByteArray) {
        this.sessionKey = sessionKey
    }

    override fun getActiveUnitIds(): Set<Int?> = emptySet()

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
        this.messenger = messenger
        messenger.registerListener(NotificationSubscriptionMesg.MESG_NUM, this)
        messenger.registerListener(MSG_CONTROL_POINT, this)
    }

    override fun onDeviceDisconnected(connectionId: String) {
        // A device that is gone no longer gets notifications.
        listener.onUnsubscribe(NotificationSubscriptionMesg(byteArrayOf(NotificationSubscriptionMesg.IntentIndicator.UNSUBSCRIBE.ordinal.toByte())))
        // Once the scope is cancelled, coroutines launched on it later are cancelled before their
        // body runs, so sends after a disconnect are dropped without a log.
        scope.cancel("GncsClient closed")
    }

    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        // Message types other than the two registered ones are ignored and get no reply.
        when (messageType) {
            NotificationSubscriptionMesg.MESG_NUM -> onSubscriptionMessage(payload, responder)
            MSG_CONTROL_POINT -> onControlPointMessage(payload, responder)
        }
    }

    private fun onSubscriptionMessage(payload: ByteArray, responder: StatusReporter) = scope.launch {
        try {
            // A payload too short to parse gets LENGTH_ERROR, and the listener hears nothing.
            if (payload.size < NotificationSubscriptionMesg.getMinimumLength()) {
                responder.sendStatus(FrameStatus.LENGTH_ERROR)
                return@launch
            }
            val subscription = NotificationSubscriptionMesg(payload)
            GncsCoreUtil.debug("GncsClient.onSubscriptionMessage -> $subscription")
            val response = NotificationSubscriptionResponse().apply {
                setResponse(NotificationSubscriptionResponse.SubscriptionResult.SUCCESSFUL)
                setIntent(
                    if (subscription.isSubscribe) NotificationSubscriptionResponse.SubscriptionIntent.SUBSCRIBE
                    else NotificationSubscriptionResponse.SubscriptionIntent.UNSUBSCRIBE
                )
                setAvailable(true)
            }
            // The device is acknowledged before the listener acts. The answer always reports
            // success and echoes the device's own intent.
            responder.sendStatusWithPayload(FrameStatus.ACK, response.toByteArray())
            if (subscription.isSubscribe) listener.onSubscribe(subscription) else listener.onUnsubscribe(subscription)
        } catch (e: Exception) {
            GncsCoreUtil.logError("GncsClient.onSubscriptionMessage", e)
        }
    }

    /**
     * The request's ANCS error code is the one byte of the answer (a layout chosen here); only a
     * request without error is carried out.
     */
    private fun onControlPointMessage(payload: ByteArray, responder: StatusReporter) = scope.launch {
        try {
            val error = AncsMessageValidator.validateMessage(payload)
            // Every request is acknowledged, including an invalid one, with its error code as the
            // payload.
            responder.sendStatusWithPayload(FrameStatus.ACK, byteArrayOf(error.value))
            if (error == AncsProtocol.ErrorCode.NO_ERROR) {
                listener.onControlPointMessage(payload)
            }
        } catch (e: Exception) {
            GncsCoreUtil.logError("GncsClient.onControlPointMessage", e)
        }
    }

    fun sendNotificationSource(messageData: ByteArray) {
        scope.launch {
            try {
                messenger.sendMessage(MSG_NOTIFICATION_SOURCE, messageData)
            } catch (e: Exception) {
                GncsCoreUtil.logError("GncsClient.sendNotificationSource", e)
            }
        }
    }

    fun sendDataSource(messageData: ByteArray) {
        scope.launch {
            try {
                // The single thread alone would not keep two transfers apart, since another
                // coroutine can run whenever this one suspends. The mutex makes a second transfer
                // wait until the first returns.
                dataSourceLock.withLock { transferDataSource(messageData) }
            } catch (e: Exception) {
                GncsCoreUtil.logError("GncsClient.sendDataSource", e)
            }
        }
    }

    /**
     * Each chunk's CRC runs on from the one before, so the last one covers the whole transfer. The
     * device answers each chunk: the next one follows a success, the same one is sent again when
     * asked, and anything else ends the transfer.
     */
    private suspend fun transferDataSource(messageData: ByteArray) {
        // The transport's largest message payload.
        val maxMessageLength = messenger.getProtocolType()
        // Both the offset and the running CRC start at zero for the first chunk.
        var offset = 0
        var crc = 0
        while (offset < messageData.size) {
            val chunk = GncsDataSource(maxMessageLength)
            val consumed = chunk.writeChunk(messageData, offset, crc, sessionKey, maxMessageLength)
            // A chunk that takes no bytes would never move the offset, so the transfer stops here
            // instead of looping.
            if (consumed <= 0) {
                GncsCoreUtil.warn("GncsClient.sendDataSource -> ${messageData.size} byte(s) cannot be sent in messages of $maxMessageLength")
                return
            }
            val reply = GncsDataSourceResponse(messenger.sendMessage(GncsDataSource.MSG_ID, chunk.buffer))
            when (GncsDataSourceResponse.ResponseType.fromCode(reply.response.toInt())) {
                GncsDataSourceResponse.ResponseType.TRANSFER_SUCCESSFUL -> {
                    // Only a successful reply advances. For example, 300 bytes sent in chunks of
                    // 120 start at offsets 0, 120 and 240, with each chunk's CRC carried into the
                    // next.
                    offset += consumed
                    crc = chunk.crc
                }
                // The offset and CRC stay as they were, so the next pass rebuilds and sends the
                // same chunk.
                GncsDataSourceResponse.ResponseType.RESEND_LAST_DATA_PACKET -> {}
                else -> {
                    GncsCoreUtil.warn("GncsClient.sendDataSource -> stopped: $reply")
                    return
                }
            }
        }
    }

    companion object {
        // Chosen: the message numbers of the notification source and the control point, beside the
        // data source (5035) and the subscription (5036).
        const val MSG_NOTIFICATION_SOURCE = 5033

        const val MSG_CONTROL_POINT = 5034
    }
}
