/*
 * Runs the connection handshake as a three-state machine: the first device information message
 * (type 5024) moves it from NOT_STARTED to IN_PROGRESS, records the parsed device and answers with
 * this host's own fields. A later configuration, either a type 5050 bitmap or a FIT capabilities
 * message, is merged into that record. Both paths send their reply to the device in a coroutine on
 * the handler's scope and then resolve handshakeResult with the merged settings or an exception.
 * State, current settings and the payload stored from type 5027 are held in atomic references, and
 * disconnecting cancels the scope.
 */
package com.garmin.health

import android.os.Build
import java.io.ByteArrayOutputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.experimental.or
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handles the handshake with a device: exchanges device information and configuration
 * and reports when the handshake has completed or failed.
 */
internal class HandshakeHandler(
    private val connectionId: String,
    private val messenger: TransferLimits,
    private val fitHandler: FitHandler,
    private val hostConfig: DeviceRegistry4
) : MessageHandler2, DeviceConnectionListener,
    CapabilitiesMessageReceiver {

    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("HandshakeHandler", this, connectionId))
    private val state = AtomicReference(HandshakeState.NOT_STARTED)
    private val scope = CoroutineScope(CoroutineName("HandshakeHandler"))
    /**
     * Child of the scope's Job, so cancelling the scope on disconnect also cancels this deferred
     * if it is still pending; otherwise it holds the first outcome set by onHandshakeComplete or
     * onHandshakeFailed.
     */
    val handshakeResult = CompletableDeferred<ConnectionSettings>(scope.coroutineContext[Job])

    /**
     * Null until the first device information message is parsed; the configuration and
     * capabilities handlers do nothing until it is set.
     */
    private val currentInfo = AtomicReference<ConnectionSettings>()
    /**
     * Last payload from message type 5027, copied into each settings object built afterwards, so
     * it reaches a result only if it arrives before that result is built.
     */
    private val pendingPayload = AtomicReference<ByteArray?>()

    /**
     * Subscribes to the three message types dispatched in handleMessage and to FIT capabilities
     * delivered to receive.
     */
    init {
        messenger.registerListener(5024, this)
        messenger.registerListener(5050, this)
        messenger.registerListener(5027, this)
        fitHandler.registerListener(this)
    }

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) { }

    override fun onDeviceDisconnected(connectionId: String) {
        // Cancelling the scope stops pending reply coroutines and cancels handshakeResult, which
        // was created as a child of the scope's Job.
        scope.cancel("HandshakeHandler closed")
    }

    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        // Other message types are ignored without a response.
        when (messageType) {
            5024 -> handleDeviceInformation(payload, responder)
            5050 -> handleConfiguration(payload, responder)
            5027 -> storePendingPayload(payload, responder)
        }
    }

    private fun storePendingPayload(payload: ByteArray, responder: StatusReporter) {
        // Later payloads replace earlier ones; the response is an ACK carrying a single zero byte.
        pendingPayload.set(payload)
        responder.sendResponse(scope, FrameStatus.ACK, byteArrayOf(0))
    }

    private fun handleDeviceInformation(payload: ByteArray, responder: StatusReporter) {
        // Fields are little-endian and read in this fixed order, and each of the three strings
        // carries a one-byte length prefix; any read past the end throws BufferUnderflowException,
        // which is answered below with LENGTH_ERROR.
        val buffer = ByteBuffer.wrap(payload).apply { order(ByteOrder.LITTLE_ENDIAN) }
        try {
            val protocolVersion = buffer.readUInt16()
            val productNumber = buffer.readUInt16()
            val unitId = buffer.readUInt32()
            val softwareVersion = buffer.readUInt16()
            val maxPacketSize = buffer.readUInt16()
            val btFriendlyName = buffer.readString(buffer.readUInt8())
            val deviceName = buffer.readString(buffer.readUInt8())
            val modelName = buffer.readString(buffer.readUInt8())
            // Joined with a space and trimmed, so an empty model name leaves just the device name,
            // e.g. "abc " becomes "abc".
            val deviceName2 = "$deviceName $modelName".trim()

            val legacySupport = productNumber == 2787
            val isDualPairing: Boolean
            val bleMac: String?
            val btcMac: String?
            val limitation: Int
            // The trailer is optional: a dual-pairing byte, two 6-byte MAC addresses only when
            // that byte is 1, then a limitation byte. Product number 2787 skips it even when bytes
            // remain, and missing parts default to false, null and 0.
            if (buffer.hasRemaining() && !legacySupport) {
                isDualPairing = buffer.readUInt8() == 1

                if (isDualPairing) {
                    val bleMacBytes = ByteArray(6).also { buffer.get(it) }
                    // Bytes arrive in reverse order, so 01 02 03 04 05 06 becomes
                    // "06:05:04:03:02:01"; hex digits are lowercase here and uppercased when the
                    // settings are built.
                    bleMac = bleMacBytes.reversed().joinToString(":") { "%02x".format(it) }
                    val btcMacBytes = ByteArray(6).also { buffer.get(it) }
                    btcMac = btcMacBytes.reversed().joinToString(":") { "%02x".format(it) }
                } else {
                    bleMac = null
                    btcMac = null
                }

                limitation = if (buffer.hasRemaining()) {
                    buffer.readUInt8()
                } else {
                    0
                }
            } else {
                isDualPairing = false
                bleMac = null
                btcMac = null
                limitation = 0
            }

            logger.debug(
                """
                DeviceInformation received: {
                    protocol version: $protocolVersion
                    product number: $productNumber
                    unit ID: $unitId
                    software version: $softwareVersion
                    max packet size: $maxPacketSize
                    bt friendly name: $btFriendlyName
                    device name: $deviceName
                    model name: $modelName
                    is dual pairing: $isDualPairing
                    ble mac: $bleMac
                    btc mac: $btcMac
                    limitation: $limitation
                }
            """.trimIndent()
            )

            val info = ConnectionSettings(
                connectionId,
                unitId,
                productNumber,
                deviceName2,
                softwareVersion,
                isDualPairing,
                limitation,
                emptySet(),
                bleMac?.uppercase(Locale.ROOT),
                btcMac?.uppercase(Locale.ROOT),
                emptySet(),
                false,
                pendingPayload.get(),
                protocolVersion,
            )

            // Only the first device information message starts the handshake, sets the packet
            // limit and records the settings; repeats still get a reply but change nothing.
            if (state.compareAndSet(HandshakeState.NOT_STARTED, HandshakeState.IN_PROGRESS)) {
                logger.info("DeviceInformation message received: Begin Handshake")
                messenger.setLimit(maxPacketSize)
                // Same condition as the version choice in sendDeviceInfo, so the reset happens
                // exactly when the reply announces PROTOCOL_VERSION.
                if (GfdiLog.enabled && protocolVersion >= PROTOCOL_VERSION) {
                    messenger.reset()
                }

                currentInfo.set(info)
            }
            sendDeviceInfo(protocolVersion, responder)
        } catch (e: BufferUnderflowException) {
            logger.error("Failed to parse Device Info: ${payload.toHexString()}", e)
            responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
        }
    }

    private fun sendDeviceInfo(protocolVersion: Int, responder: StatusReporter) {
        // The reply mirrors the field order parsed in handleDeviceInformation: version, two
        // all-ones fields, app version and packet size, then the app id, manufacturer and model
        // strings, and a final byte 1.
        val stream = ByteArrayOutputStream().apply {
            // A device at version 150 or above gets 150 only when GfdiLog.enabled is true; in
            // every other case the reply carries 113.
            if (GfdiLog.enabled && protocolVersion >= PROTOCOL_VERSION) {
                writeUInt16(PROTOCOL_VERSION)
            } else {
                writeUInt16(PROTOCOL_VERSION_LEGACY)
            }
            writeUInt16(MAX_UINT16)
            writeUInt32(MAX_UINT32)
            writeUInt16(hostConfig.appVersion)
            writeUInt16(MAX_PACKET_SIZE)
            writeString(hostConfig.appId)
            // Empty strings are written if the build reports no manufacturer or model.
            writeString(Build.MANUFACTURER ?: "")
            writeString(Build.MODEL ?: "")
            write(1)
        }
        responder.sendResponse(scope, FrameStatus.ACK, stream.toByteArray())
    }

    private fun handleConfiguration(payload: ByteArray, responder: StatusReporter) {
        val device = currentInfo.get()
        // A configuration that arrives before device information is dropped without any response.
        if (device == null) {
            logger.warn("5050 Config received: Not ready for configuration message.")
            return
        }
        // The first byte is the bitmap length, so payload[0] = 3 needs at least 4 bytes; a longer
        // payload is accepted and its extra bytes are ignored.
        if (payload.isEmpty() || payload.size < payload.readUInt8(0).inc()) {
            logger.error("Failed to parse Configuration: not enough data")
            responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
            return
        }

        // For that example this copies indices 1 to 3, which is the bitmap without its length
        // prefix.
        val cfgBytes = payload.copyOfRange(fromIndex = 1, toIndex = payload.readUInt8(0).inc())
        val device2 = mergeConfig(device, cfgBytes, false)

        // The device's message is acknowledged before the host's own configuration is built and
        // sent.
        responder.sendResponse(scope, FrameStatus.ACK)
        val features: Set<Int> = hostConfig.getSupportedFeatures(device2)

        // One byte per 8 feature numbers up to the highest: features {0, 9} give 9 / 8 + 1 = 2
        // bytes, and an empty set still yields one zero byte.
        val bytesToSend = features.maxOrNull().let { it ?: 0 }.div(8).inc()
        val featureBitsArray = ByteArray(bytesToSend)

        for (i in features) {
            // Lowest bit first within each byte: feature 9 sets bit 1 of byte 1, giving 0x02, and
            // feature 0 gives 0x01 in byte 0, so the payload sent is 02 01 02.
            featureBitsArray[i / 8] = (featureBitsArray[i / 8] or (1 shl (i % 8)).toByte())
        }

        logger.debug("Sending host configuration: ${features.sorted()}")
        val appConfig = ByteArrayOutputStream().apply {
            write(featureBitsArray.size)
            write(featureBitsArray)
        }
        // Sending runs in a coroutine, and every outcome passes through the state checks in
        // onHandshakeComplete and onHandshakeFailed.
        scope.launchSupervised {
            try {
                messenger.sendMessage(5050, appConfig.toByteArray())
                onHandshakeComplete(device2)
            } catch (e: DeviceRequestException) {
                // Product 2787 up to software version 330 still completes the handshake when the configuration is rejected
                if (device.productNumber == 2787 && device.softwareVersion <= 330) {
                    onHandshakeComplete(device2)
                } else {
                    onHandshakeFailed(e)
                }
            } catch (e: Exception) {
                onHandshakeFailed(e)
            }
        }
    }

    private fun mergeConfig(
        deviceInfo: ConnectionSettings,
        configBits: ByteArray,
        convertedFromFit: Boolean
    ): ConnectionSettings {
        // Decodes the bitmap lowest bit first, numbering bits across bytes: byte 1 holding 0x05
        // yields 8 and 10.
        val config = buildSet {
            for (byteIndex in configBits.indices) {
                val value = configBits.readUInt8(byteIndex)
                for (bitIndex in 0 until 8) {
                    val bitValue = 1 shl bitIndex
                    if (value.and(bitValue) != 0) add(byteIndex * 8 + bitIndex)
                }
            }
        }
        logger.debug("Configuration received: $config")

        // When bit 3 is present without bit 4, bit 4 is added. The augmented set fills the first
        // set slot below, and the decoded set, unchanged, fills the later one.
        val config2 = if (3 in config && 4 !in config) {
            config.toMutableSet().apply { add(4) }
        } else {
            config
        }

        // Device fields carry over unchanged; pendingPayload is read again here, so a 5027 payload
        // received after device information is included.
        return ConnectionSettings(
            deviceInfo.connectionId,
            deviceInfo.unitId,
            deviceInfo.productNumber,
            deviceInfo.deviceName,
            deviceInfo.softwareVersion,
            deviceInfo.isDualBluetoothConnection,
            deviceInfo.bluetoothLimitation,
            config2,
            deviceInfo.bleMacAddress,
            deviceInfo.btcMacAddress,
            config,
            convertedFromFit,
            pendingPayload.get(),
            deviceInfo.protocolVersion,
        )
    }

    private fun onHandshakeComplete(deviceInfo: ConnectionSettings) {
        // Completes only from IN_PROGRESS, so a success after a failure or after an earlier
        // success is ignored; currentInfo switches to the merged settings only in that case.
        if (state.compareAndSet(HandshakeState.IN_PROGRESS, HandshakeState.COMPLETE)) {
            logger.info("Handshake complete")
            currentInfo.set(deviceInfo)
            handshakeResult.complete(deviceInfo)
        }
    }

    private fun onHandshakeFailed(exception: Exception) {
        // Prevent any additional events from occurring after complete
        if (state.getAndSet(HandshakeState.COMPLETE) != HandshakeState.COMPLETE) {
            logger.info("Handshake failed", exception)
            handshakeResult.completeExceptionally(exception)
        }
    }

    /**
     * No unit IDs are reported as active.
     */
    override fun getActiveUnitIds(): Set<Int> = emptySet()

    override fun receive(mesg: CapabilitiesMessage?) {
        val fitMessage = mesg
        val cfgBits: ByteArray
        val device = currentInfo.get()
        if (device == null) {
            logger.warn("FIT capabilities received: Not ready for configuration message.")
        } else if (fitMessage == null) {
            logger.error("Received null CapabilitiesMesg")
        } else {
            // Translate the FIT capabilities into configuration bits
            cfgBits = ByteArray(8)
            applyConnectivityFlags(fitMessage.getConnectivity() ?: 0, cfgBits)
            applyAudioFlags(fitMessage.getAudioPrompts() ?: 0, cfgBits)
            applySportsFlags(fitMessage.getSports(0)?.toLong() ?: 0, cfgBits)
            applySegmentsFlags(fitMessage.getSegments() ?: 0, cfgBits)

            // These three bits are set regardless of the reported capabilities.
            setBit(6, cfgBits)
            setBit(8, cfgBits)
            setBit(52, cfgBits)

            val useHostSyncAlert: Boolean
            val keepSyncing: Boolean
            // Without SyncPolicy, both settings are sent as false.
            val hostConfig = this.hostConfig as? SyncPolicy
            if (hostConfig == null) {
                useHostSyncAlert = false
                keepSyncing = false
            } else {
                useHostSyncAlert = hostConfig.canSync(device)
                keepSyncing = hostConfig.needsSync(device)
            }

            scope.launchSupervised {
                try {
                    // The device settings must be sent successfully before the merged settings
                    // complete the handshake; if sending throws, the handshake fails instead.
                    fitHandler.sendDeviceSettings(
                        liveTrackEnabled = useHostSyncAlert,
                        liveTrackAutoStartEnabled = keepSyncing
                    )

                    // Passes true, so the resulting settings record that they came from FIT
                    // capabilities rather than a 5050 bitmap.
                    val streamFromDevice = mergeConfig(device, cfgBits, true)
                    onHandshakeComplete(streamFromDevice)
                } catch (e: Exception) {
                    logger.error("Failed to send FIT capabilities to device", e)
                    onHandshakeFailed(e)
                }
            }
        }
    }

    private fun applySegmentsFlags(
        segments: Long,
        cfgBits: ByteArray
    ) {
        applyFlagIfSet(segments, fact = 0x00000001, bitToSet = 35, cfgBits)
        applyFlagIfSet(segments, fact = 0x00000002, bitToSet = 35, cfgBits)
    }

    private fun applySportsFlags(
        sports: Long,
        cfgBits: ByteArray
    ) {
        // Sports flags 0x01 through 0x20 from the first sports entry map in order to bits 42 to
        // 47.
        applyFlagIfSet(sports, fact = 0x00000001, bitToSet = 42, cfgBits)
        applyFlagIfSet(sports, fact = 0x00000002, bitToSet = 43, cfgBits)
        applyFlagIfSet(sports, fact = 0x00000004, bitToSet = 44, cfgBits)
        applyFlagIfSet(sports, fact = 0x00000008, bitToSet = 45, cfgBits)
        applyFlagIfSet(sports, fact = 0x00000010, bitToSet = 46, cfgBits)
        applyFlagIfSet(sports, fact = 0x00000020, bitToSet = 47, cfgBits)
    }

    private fun applyAudioFlags(
        audioPrompts: Long,
        cfgBits: ByteArray
    ) {
        // Audio prompt flags 0x01 through 0x20 map in order to bits 36 to 41.
        applyFlagIfSet(audioPrompts, fact = 0x00000001, bitToSet = 36, cfgBits)
        applyFlagIfSet(audioPrompts, fact = 0x00000002, bitToSet = 37, cfgBits)
        applyFlagIfSet(audioPrompts, fact = 0x00000004, bitToSet = 38, cfgBits)
        applyFlagIfSet(audioPrompts, fact = 0x00000008, bitToSet = 39, cfgBits)
        applyFlagIfSet(audioPrompts, fact = 0x00000010, bitToSet = 40, cfgBits)
        applyFlagIfSet(audioPrompts, fact = 0x00000020, bitToSet = 41, cfgBits)
    }

    private fun applyConnectivityFlags(connectivity: Long, cfgBits: ByteArray) {
        // Each connectivity flag maps to its own configuration bit in no numeric order, e.g.
        // 0x00008000 sets bit 4; bits 6 to 8, 10, 11, 20, 21 and 25 are not set by this mapping.
        applyFlagIfSet(connectivity, fact = 0x00000008, bitToSet = 3, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00008000, bitToSet = 4, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x10000000, bitToSet = 5, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x08000000, bitToSet = 9, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00010000, bitToSet = 12, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00020000, bitToSet = 13, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00040000, bitToSet = 14, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00080000, bitToSet = 15, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00100000, bitToSet = 16, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000010, bitToSet = 17, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000020, bitToSet = 18, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00004000, bitToSet = 19, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000040, bitToSet = 22, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x20000000, bitToSet = 23, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x40000000, bitToSet = 24, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000080, bitToSet = 26, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000100, bitToSet = 27, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000200, bitToSet = 28, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00000400, bitToSet = 29, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00200000, bitToSet = 30, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00400000, bitToSet = 31, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x00800000, bitToSet = 32, cfgBits)
        applyFlagIfSet(connectivity, fact = 0x04000000, bitToSet = 33, cfgBits)
        applyFlagIfSet(connectivity, fact = -0x80000000L, bitToSet = 34, cfgBits)
        // Bit 48 works the other way round: it is set when flag 0x00001000 is absent.
        if (connectivity.and(0x00001000L) == 0L) setBit(48, cfgBits)
    }

    /**
     * Any overlap between the reported flags and fact sets the target bit; nothing is ever
     * cleared.
     */
    private fun applyFlagIfSet(mask: Long, fact: Long, bitToSet: Int, cfgBits: ByteArray) {
        if ((mask and fact) != 0L) {
            setBit(bitToSet, cfgBits)
        }
    }

    private fun setBit(bit: Int, cfgBits: ByteArray) {
        // Bit 52 lands in byte 52 / 8 = 6 as 1 shl 4 = 0x10; the index must be below 8 times the
        // array size, or this throws.
        cfgBits[bit / Byte.SIZE_BITS] =
            cfgBits[bit / Byte.SIZE_BITS] or (0xff and (1 shl bit % Byte.SIZE_BITS)).toByte()
    }

    /**
     * COMPLETE is the end state for both success and failure.
     */
    private enum class HandshakeState {
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETE
    }

    /**
     * MAX_PACKET_SIZE equals the largest 16-bit value and is the packet size this host announces
     * in sendDeviceInfo.
     */
    private companion object {
        const val PROTOCOL_VERSION_LEGACY = 113
        const val PROTOCOL_VERSION = 150
        const val MAX_UINT16 = 0xffff
        const val MAX_UINT32 = 0xffff_ffffL
        const val MAX_PACKET_SIZE = 65535
    }
}
