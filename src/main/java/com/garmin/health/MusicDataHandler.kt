/*
 * Bridges a connected device's music-control messages to MusicManager. On connect it stores the
 * transport and registers for capability and control messages, and handleMessage routes each one
 * to a handler launched on a one-at-a-time coroutine scope. A capabilities message is acknowledged
 * with five media key ids, and its first byte then subscribes or unsubscribes this connection. A
 * control message dispatches one media key. Entity updates are size-prefixed and sent on the same
 * scope, so nothing is sent once disconnect has cancelled it.
 */
package com.garmin.health

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MusicDataHandler(private val profile: DeviceInfo2) :
        DeviceConnectionListener, MessageHandler2

    {

    private val music = MusicManager.getInstance()

    // SupervisorJob keeps one failed launch from cancelling the others. Once onDeviceDisconnected
    // cancels this scope, later launches from this instance never run. One launch at a time, in
    // launch order, so entity updates reach the send queue in the order they were made.
    private val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1) + SupervisorJob() + CoroutineName("MusicDataHandler"))

    override fun getActiveUnitIds(): Set<Int?> = setOf(7, 52)

    private lateinit var messenger: MessageTransport

    // Must run before any entity update is sent, because it sets the lateinit messenger; messages
    // only reach handleMessage after these registrations.
    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
        this.messenger = messenger
        messenger.registerListener(MSG_CAPABILITIES, this)
        messenger.registerListener(MSG_CONTROL_MESSAGE, this)
    }

    override fun onDeviceDisconnected(connectionId: String) {
        scope.cancel("MusicDataHandler closed")
    }

    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        // Other message types fall through with no status sent back.
        when (messageType) {
            MSG_CAPABILITIES -> onMusicControlCapabilitiesReceived(payload, responder)
            MSG_CONTROL_MESSAGE -> onMusicControlMessageReceived(payload, responder)
        }
    }

    fun onMusicControlCapabilitiesReceived(payload: ByteArray, responder: StatusReporter): Job = scope.launch {
        try {
            val remoteCapFlags = payload.firstOrNull() ?: "null"
            GncsCoreUtil.debug("MusicDataHandler.onMusicControlCapabilitiesReceived -> capability flags: $remoteCapFlags")

            // An empty payload falls back to mask 127. A first byte of 0 unsubscribes below; any
            // other value, negative bytes included, is passed on as the mask.
            val mask = payload.firstOrNull()?.toInt() ?: 127

            ByteArrayOutputStream().run {
                val resp = byteArrayOf(
                    MediaKey.TOGGLE_PLAY_PAUSE.byteId,
                    MediaKey.SKIP_TO_NEXT_ITEM.byteId,
                    MediaKey.SKIP_TO_PREVIOUS_ITEM.byteId,
                    MediaKey.VOLUME_UP.byteId,
                    MediaKey.VOLUME_DOWN.byteId
                )
                // The response is the count written by writeUInt8 followed by the five key ids.
                // The ACK goes out before subscribing, so a failure in the subscribe step is only
                // logged.
                writeUInt8(resp.size)
                write(resp)
                responder.sendStatusWithPayload(FrameStatus.ACK, toByteArray())
            }

            val connId = profile.connectionId
            // With no connection id there is nothing to subscribe under, so the ACK already sent
            // is the only effect.
            if(connId.isEmpty()) return@launch
            if (mask == 0)
                music.unsubscribe(connId)
            else
                music.subscribe(connId, mask.toByte(), CapabilityFilteredUpdater(this@MusicDataHandler))
        } catch (e: Exception) {
            GncsCoreUtil.logError("MusicDataHandler.onMusicControlCapabilitiesReceived", e)
        }
    }

    fun onMusicControlMessageReceived(payload: ByteArray, responder: StatusReporter): Job = scope.launch {
        try {
            val key = payload.firstOrNull()
            GncsCoreUtil.debug("MusicDataHandler.onMusicControlMessageReceived -> command: $key")

            // Checked after logging because the key logs as null for an empty payload, and
            // payload[0] below needs at least one byte.
            if (payload.isEmpty()) {
                responder.sendStatus(FrameStatus.LENGTH_ERROR)
                return@launch
            }

            // The ACK is sent before dispatching, so an exception from fromId or dispatchCommand
            // is caught and logged after the device was acknowledged.
            responder.sendStatus(FrameStatus.ACK)
            music.dispatchCommand(MediaKey.fromId(payload[0]))
        } catch (e: Exception) {
            GncsCoreUtil.logError("MusicDataHandler.onMusicControlMessageReceived", e)
        }
    }

    fun sendEntityUpdates(entityUpdates: List<EntityAttribute>) {
        // Built on the caller's thread. Each item's size is written through write(Int), which
        // keeps only the low eight bits, so a 300-byte item gets a prefix of 44.
        val writer = ByteArrayOutputStream().apply {
            for (item in entityUpdates) {
                val itemMsg = item.serialize()
                write(itemMsg.size)
                write(itemMsg)
            }
        }

        scope.launch {
            try {
                val msgBytes = writer.toByteArray()
                messenger.sendMessage(MSG_ENTITY_UPDATE, msgBytes)
                GncsCoreUtil.debug("MusicDataHandler.sendMediaEntityUpdate -> sent entity update(s), size: ${msgBytes.size} byte(s), payload: ${ByteUtils.toHexString(msgBytes)}")
            } catch (e: Exception) {
                GncsCoreUtil.logError("MusicDataHandler.sendMediaEntityUpdate", e)
            }
        }
    }

    // Message type ids used with MessageTransport; the two incoming ones pick the branch in
    // handleMessage.
    companion object {
        const val MSG_CONTROL_MESSAGE = 0x13B1

        const val MSG_CAPABILITIES = 0x13B2

        const val MSG_ENTITY_UPDATE = 0x13B9
    }
}
