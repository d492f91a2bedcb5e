/*
 * The GFDI session of the wearable stand-in (see Watch): the device's end of the message protocol,
 * framed, dispatched and chunked by the library's own classes (MessageReader/MessageWriter,
 * Dispatcher, ProtobufHandler). It opens with the device information and configuration messages,
 * acknowledges the host's configuration and answers the Smart (protobuf) requests from what the
 * watch holds.
 */
package standin

import com.garmin.health.DeviceInfo2
import com.garmin.health.DeviceService2
import com.garmin.health.Dispatcher
import com.garmin.health.FrameStatus
import com.garmin.health.MessageHandler2
import com.garmin.health.MessageReader
import com.garmin.health.MessageTypes
import com.garmin.health.MessageWriter
import com.garmin.health.ProtobufHandler
import com.garmin.health.RetryPolicy
import com.garmin.health.SmartHandler
import com.garmin.health.SmartTransport
import com.garmin.health.StatusReporter
import com.garmin.health.writeString
import com.garmin.health.writeUInt16
import com.garmin.health.writeUInt32
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

internal class WatchSession(private val watch: Watch, send: (ByteArray) -> Unit) {
    private val log = LoggerFactory.getLogger("StandIn#" + watch.address)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val fromPhone = PipedOutputStream()
    private val dispatcher = Dispatcher(
        MessageReader(PipedInputStream(fromPhone, 1 shl 16)),
        MessageWriter(object : OutputStream() {
            override fun write(b: Int) = send(byteArrayOf(b.toByte()))
            override fun write(b: ByteArray, off: Int, len: Int) = send(b.copyOfRange(off, off + len))
        }),
        watch.address,
        RetryPolicy.default(),
    )
    private val protobuf = ProtobufHandler(watch.address, dispatcher, ExtensionRegistryLite.newInstance())

    /** The host configuration the phone sent, as feature bits. */
    @Volatile var hostFeatures: Set<Int> = emptySet()

    fun start() {
        dispatcher.registerListener(MessageTypes.CONFIGURATION, handler { payload ->
            hostFeatures = bits(payload.copyOfRange(1, 1 + (payload[0].toInt() and 0xFF)))
            FrameStatus.ACK to ByteArray(0)
        })
        protobuf.addListener(SmartAnswers())
        dispatcher.open()
        scope.launch {
            try {
                dispatcher.sendMessage(MessageTypes.DEVICE_INFORMATION, deviceInformation())
                dispatcher.sendMessage(MessageTypes.CONFIGURATION, byteArrayOf(CONFIGURATION.size.toByte()) + CONFIGURATION)
            } catch (e: Exception) {
                log.warn("handshake not answered", e)
            }
        }
    }

    /** Bytes the phone sent on the GFDI handle; called on the watch's one worker thread. */
    fun receive(bytes: ByteArray) = fromPhone.write(bytes)

    fun close() {
        scope.cancel()
        protobuf.close()
        dispatcher.shutdown()
    }

    private fun deviceInformation() = ByteArrayOutputStream().apply {
        writeUInt16(PROTOCOL_VERSION)
        writeUInt16(watch.productNumber)
        writeUInt32(watch.unitId)
        writeUInt16(watch.softwareVersion)
        writeUInt16(MAX_PACKET)
        writeString(watch.name)
        writeString(watch.model)
        writeString("")
        write(0) // not dual-paired
        write(0) // no limitation
    }.toByteArray()

    private fun handler(answer: (ByteArray) -> Pair<FrameStatus, ByteArray>) = object : MessageHandler2 {
        override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
            val (status, reply) = try { answer(payload) } catch (e: RuntimeException) { FrameStatus.NAK to ByteArray(0) }
            runBlocking { responder.sendStatusWithPayload(status, reply) }
        }
    }

    /** Answers the phone's Smart requests; a request for a service the watch lacks is left unanswered. */
    private inner class SmartAnswers : DeviceService2 {
        override val deviceIds: Set<Int> = emptySet()
        override fun connect(deviceInfo: DeviceInfo2, messenger: SmartTransport, extensionRegistry: ExtensionRegistryLite) = Unit
        override fun disconnect(connectionId: String) = Unit

        override fun handleMessage(smart: GDISmartProto.Smart, responder: SmartHandler): Boolean {
            val answer = answer(smart) ?: return false
            scope.launch { responder.handleSmart(answer) }
            return true
        }
    }

    private fun answer(smart: GDISmartProto.Smart): GDISmartProto.Smart? = null

    companion object {
        private const val PROTOCOL_VERSION = 150
        private const val MAX_PACKET = 4096
        /** The configuration bits the watch reports (none yet). */
        private val CONFIGURATION = ByteArray(1)

        private fun bits(bytes: ByteArray): Set<Int> =
            bytes.indices.flatMap { i -> (0 until 8).filter { bytes[i].toInt() and (1 shl it) != 0 }.map { i * 8 + it } }.toSet()
    }
}
