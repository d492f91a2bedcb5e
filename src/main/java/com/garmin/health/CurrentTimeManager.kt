/*
 * Gives a connected device the phone's current time, UTC offset and next daylight-saving edges. It
 * does this both in reply to the device's time request and through syncTime. onDeviceConnected
 * must run first, because it sets the lateinit logger, messenger and device info and registers
 * this handler. syncTime either sends a self-contained settings message, or sends an event and
 * suspends until handleMessage answers the device's follow-up request. pendingResponse, guarded by
 * lock, is the handoff between them, and onDeviceDisconnected fails any waiter and cancels the
 * reply scope.
 */
package com.garmin.health

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withTimeout
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Date
import java.util.TimeZone

class CurrentTimeManager : DeviceConnectionListener, MessageHandler2 {
    private lateinit var logger: Logger
    private lateinit var messenger: MessageTransport
    private lateinit var deviceInfo: DeviceInfo2

    /**
     * Finished by handleMessage on success or by onDeviceDisconnected on failure. Each side reads
     * it and sets it to null under lock, then completes it outside the lock.
     */
    private var pendingResponse: CompletableDeferred<Unit>? = null
    /**
     * Passed to every sendResponse call. It is cancelled on disconnect, and nothing here recreates
     * it.
     */
    private val scope = CoroutineScope(CoroutineName("CurrentTimeManager"))

    private val lock = Any()

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
        logger =
            LoggerFactory.getLogger(GfdiLog.formatTag("CurrentTimeManager", this, deviceInfo.connectionId))
        this.messenger = messenger
        this.deviceInfo = deviceInfo
        messenger.registerListener(5052, this)
    }

    override fun onDeviceDisconnected(connectionId: String) {
        synchronized(lock) {
            // Taken and cleared under lock, then failed outside it, so a later handleMessage finds
            // null and completes nothing.
            val pendingResponse = this.pendingResponse
            this.pendingResponse = null
            pendingResponse
        }?.completeExceptionally(SyncException2("Connection closed"))
        scope.cancel("CurrentTimeManager closed")
    }

    override fun getActiveUnitIds(): Set<Int> {
        // The same id that syncTime looks for in configurationFlags.
        return setOf(71)
    }

    override fun handleMessage(
        messageType: Int,
        payload: ByteArray,
        responder: StatusReporter,
    ) {
        val numBytes = payload.size

        //DEVICE TIME REQ len is 4.
        if (numBytes < 4) {
            logger.warn("Invalid current time payload")

            // A short request gets LENGTH_ERROR and leaves pendingResponse alone, so a waiting
            // syncTime runs into its timeout.
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val timeZone = TimeZone.getDefault()
        // Capacity matches the reply: the 4 echoed request bytes plus 16 bytes of fields.
        val baos = ByteArrayOutputStream(20) /*4 + 16*/

        // Time request.
        baos.write(payload, 0, 4)
        // System time in UTC, converted to Garmin epoch
        val seconds = toGarminTimestamp(currentTimeMillis)
        // Example: 1000000000000 ms gives 1000000000 - 631065600 = 368934400 seconds.
        writeUInt32(baos, seconds)

        // Timezone offset
        val timeZoneOffset = getOffsetSeconds(timeZone, currentTimeMillis)
        // TimeZone.getOffset includes any DST in effect, so a UTC+1 zone in summer time returns
        // 7200000 ms, written as 7200.
        writeUInt32(baos, timeZoneOffset)

        // DST edges, or zero if the time zone has no further transition
        val (dstEdge, dstEnd) = getTransitionTimes(timeZone, currentTimeMillis)
        writeUInt32(baos, dstEdge)
        writeUInt32(baos, dstEnd)

        sendResponse(responder, scope, FrameStatus.ACK, baos.toByteArray())

        // Completed only after the ACK reply is handed to sendResponse, so a waiting syncTime
        // resumes after the answer goes out.
        synchronized(lock) {
            val pendingResponse = this.pendingResponse
            this.pendingResponse = null
            pendingResponse
        }?.complete(Unit)
    }

    @Throws(SyncException2::class)
    suspend fun syncTime() {
        // A null configurationFlags also takes this branch, since only an explicit true skips it.
        if (deviceInfo.configurationFlags?.contains(71) != true) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            writeUInt8(byteArrayOutputStream, 5)

            val timeZone = TimeZone.getDefault()
            val currentTimeMillis = System.currentTimeMillis()

            // Despite its name, this holds the DST amount in seconds. For example, 3600000 ms of
            // savings gives 3600, and outside daylight time it is 0.
            val isDstEnabled: Int = if (timeZone.inDaylightTime(Date(currentTimeMillis))) {
                timeZone.dstSavings / MILLIS_PER_SECOND
            } else {
                0
            }

            /**
             * We include 5 different settings, what we could not include in the payload was set to 0
             * System time(Seconds since 1/1/1990), Daylight Savings amount(seconds),
             * UTC offset(seconds), DST Begin time(Seconds since 1/1/1990), DST END time(Seconds since 1/1/1990)
             */

            writeUInt8(byteArrayOutputStream, STATE_ONE)
            // Each entry is an id byte, a length byte of 4 and a 32-bit value.
            writeUInt8(byteArrayOutputStream, Int.SIZE_BYTES)
            writeUInt32(byteArrayOutputStream, toGarminTimestamp(currentTimeMillis))

            writeUInt8(byteArrayOutputStream, STATE_TWO)
            writeUInt8(byteArrayOutputStream, Int.SIZE_BYTES)
            writeUInt32(byteArrayOutputStream, isDstEnabled)

            val timeZoneOffset = getOffsetSeconds(timeZone, currentTimeMillis)
            writeUInt8(byteArrayOutputStream, STATE_THREE)
            writeUInt8(byteArrayOutputStream, Int.SIZE_BYTES)
            writeUInt32(byteArrayOutputStream, timeZoneOffset)

            // DST edges, or zero if the time zone has no further transition
            val (dstEdge, dstEnd) = getTransitionTimes(timeZone, currentTimeMillis)

            writeUInt8(byteArrayOutputStream, STATE_FOUR)
            writeUInt8(byteArrayOutputStream, Int.SIZE_BYTES)
            writeUInt32(byteArrayOutputStream, dstEdge)

            writeUInt8(byteArrayOutputStream, STATE_FIVE)
            writeUInt8(byteArrayOutputStream, Int.SIZE_BYTES)
            writeUInt32(byteArrayOutputStream, dstEnd)

            val bytes = byteArrayOutputStream.toByteArray()

            try {
                messenger.sendMessage(
                    5026,
                    bytes,
                )
            } catch (e: IOException) {
                throw SyncException2("Failed to send time settings", e)
            } catch (e: DeviceRequestException) {
                // UNKNOWN_OR_NOT_SUPPORTED counts as a finished sync and is only logged; every
                // other status becomes a SyncException2.
                if (e.status != FrameStatus.UNKNOWN_OR_NOT_SUPPORTED) {
                    throw SyncException2("Failed to send time settings", e)
                } else {
                    logger.debug("Device does not support synchronizing time.")
                    return
                }
            }
        } else {
            try {
                // An active deferred is shared by concurrent callers; a finished one is replaced.
                // It is set before the event goes out, so a request that comes before the send
                // returns still completes it.
                val pendingResponse = synchronized(lock) {
                    this.pendingResponse?.takeIf { it.isActive } ?: CompletableDeferred<Unit>().also {
                        this.pendingResponse = it
                    }
                }

                // Only the first byte is set; the second stays 0.
                val payload = ByteArray(2)
                payload[0] = DeviceEvent2.TIME_UPDATED.code.toByte()
                messenger.sendMessage(
                    5030,
                    payload,
                )

                // Waits at most TIMEOUT_MS (5 s) for handleMessage to complete the deferred. On
                // timeout the deferred is still active and stays in pendingResponse, so the next
                // caller shares it.
                withTimeout(TIMEOUT_MS) {
                    pendingResponse.await()
                }
            } catch (e: IOException) {
                throw SyncException2("Failed to send time updated system event", e)
            } catch (e: DeviceRequestException) {
                throw SyncException2("Failed to send time updated system event", e)
            } catch (e: TimeoutCancellationException) {
                throw SyncException2("Timed out waiting for device to request time", e)
            }
        }
    }

    // Time is seconds since 1/1/1990
    private fun toGarminTimestamp(timestamp: Long) = timestamp / MILLIS_PER_SECOND - GARMIN_EPOCH_OFFSET_SECONDS

    // UTC offset in seconds
    private fun getOffsetSeconds(timeZone: TimeZone, currentTimeMillis: Long) =
        timeZone.getOffset(currentTimeMillis) / MILLIS_PER_SECOND

    /**
     * Finds the zone's next transition. If the zone is in daylight time just after it, that
     * transition is the start and the following one is the end. Otherwise it is the end, and the
     * following one is the start. Both are returned as seconds on the same epoch as
     * toGarminTimestamp.
     */
    private fun getTransitionTimes(timeZone: TimeZone, currentTimeMillis: Long): Pair<Long, Long> {
        val dateTimeZone = DateTimeUtil.toDateTimeZone(timeZone)
        val nextTransitionTime = dateTimeZone.nextTransition(currentTimeMillis)

        // nextTransition returning the same instant means there is no further transition, so both
        // edges are sent as zero.
        return if (currentTimeMillis == nextTransitionTime) {
            Pair(0L, 0L)
        } else {
            val dstStart: Long
            val dstEnd: Long
            if (timeZone.inDaylightTime(Date(nextTransitionTime))) {
                dstStart = nextTransitionTime / MILLIS_PER_SECOND - GARMIN_EPOCH_OFFSET_SECONDS
                // The search resumes one day past the first edge to find the transition after it.
                val endTime = dateTimeZone.nextTransition(nextTransitionTime + MILLIS_PER_DAY)
                dstEnd = endTime / MILLIS_PER_SECOND - GARMIN_EPOCH_OFFSET_SECONDS
            } else {
                val jumpStart = nextTransitionTime / MILLIS_PER_SECOND - GARMIN_EPOCH_OFFSET_SECONDS
                dstStart = dateTimeZone.nextTransition(nextTransitionTime + MILLIS_PER_DAY) / MILLIS_PER_SECOND -
                    GARMIN_EPOCH_OFFSET_SECONDS
                // Example: in a zone now in summer time, the next transition leaves DST and
                // becomes dstEnd. The one after it, the next spring change, becomes dstStart, so
                // here dstStart is later than dstEnd.
                dstEnd = jumpStart
            }

            // A set override time replaces the start edge while running, else the end edge
            if (TrackingState.overrideTime != -1L) {
                if (TrackingState.running) {
                    Pair(TrackingState.overrideTime / MILLIS_PER_SECOND - GARMIN_EPOCH_OFFSET_SECONDS, dstEnd)
                } else {
                    Pair(dstStart, TrackingState.overrideTime / MILLIS_PER_SECOND - GARMIN_EPOCH_OFFSET_SECONDS)
                }
            } else {
                Pair(dstStart, dstEnd)
            }
        }
    }

    companion object {
        private const val TIME_MESSAGE_ID = 7304
        /**
         * Seconds between the Unix epoch and the device epoch named above; subtracting it moves
         * Unix seconds onto that epoch.
         */
        private const val GARMIN_EPOCH_OFFSET_SECONDS = 631065600
        private const val MILLIS_PER_SECOND = 1000
        /**
         * 24 * 60 * 60 * 1000.
         */
        private const val MILLIS_PER_DAY = 86400000L
        private const val TIMEOUT_MS = 5000L

        // Ids of the entries in the current time settings payload
        private const val STATE_ONE = 1
        private const val STATE_TWO = 2
        private const val STATE_THREE = 3
        private const val STATE_FOUR = 4
        private const val STATE_FIVE = 5
    }
}
