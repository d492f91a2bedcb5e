/*
 * Sends a device event code as message 5030 and returns the first byte of the reply as a status.
 * onDeviceConnected must run first, since it sets the lateinit logger and messenger that
 * sendSystemEvent uses. Transport errors and device rejections are logged and rethrown as
 * SyncException2. After a HANDSHAKE_COMPLETE event, whether sending succeeded or failed, the
 * optional listener is asked to resume sync when hostConfig contains 3.
 */
package com.garmin.health

import java.io.IOException

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class SystemEventSender(
    private val hostConfig: Set<Int>,
) : DeviceConnectionListener {
    private lateinit var messenger: MessageTransport
    private lateinit var logger: Logger
    var listener: SyncMessageManager? = null

    override fun onDeviceConnected(
        deviceInfo: DeviceInfo2,
        messenger: MessageTransport,
    ) {
        logger = LoggerFactory.getLogger(GfdiLog.formatTag("SystemEventSender", this, deviceInfo.connectionId))
        this.messenger = messenger
    }

    override fun onDeviceDisconnected(connectionId: String) {}

    override fun getActiveUnitIds(): Set<Int> = emptySet()

    @Throws(SyncException2::class)
    suspend fun sendSystemEvent(event: DeviceEvent2): Int =
        try {
            logger.info("Sending System Event ${event.name}")
            // The message body is the event code followed by a zero byte.
            val message = byteArrayOf(event.code, 0)
            val response = messenger.sendMessage(5030, message)
            // An empty reply maps to -1; otherwise the first byte is sign-extended, so 0x80
            // becomes -128.
            response.firstOrNull()?.toInt() ?: -1
        } catch (e: IOException) {
            logger.warn("Failed to send system event: $event", e)
            throw SyncException2("Failed to send system event $event", e)
        } catch (e: DeviceRequestException) {
            logger.warn("Device rejected system event $event: ${e.status}", e)
            throw SyncException2("Device rejected system event $event: ${e.status}", e)
        } finally {
            // In finally, so resumeSync also runs when sending throws, as long as the event and
            // hostConfig match.
            if (event == DeviceEvent2.HANDSHAKE_COMPLETE &&
                3 in hostConfig
            ) {
                listener?.resumeSync()
            }
        }

    /**
     * Status values a caller can compare the result with; STATUS_UNKNOWN equals the empty-reply
     * fallback.
     */
    companion object {
        const val STATUS_UNKNOWN = -1
        const val STATUS_OK = 0
        const val STATUS_ACCEPTED = 1
    }
}
