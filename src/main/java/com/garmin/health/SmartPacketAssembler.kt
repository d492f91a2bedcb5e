/*
 * Reassembles one Smart protobuf message from packets that must arrive in order by byte offset,
 * then parses it with the given extension registry. Each packet refreshes lastActivityMillis. A
 * gap, an overflow, a parse error or fail() ends the message through complete, which passes a
 * result to the completion callback at most once. The callback's Boolean decides whether a parsed
 * message yields NO_ERROR or UNKNOWN_PROTOBUF_MESSAGE.
 */
package com.garmin.health

import android.os.SystemClock
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class SmartPacketAssembler(
    private val extensionRegistry: ExtensionRegistryLite,
    private val completion: (Result<GDISmartProto.Smart>) -> Boolean
) {

    /**
     * Holds the elapsedRealtime of the latest packet, or of construction before any packet
     * arrives.
     */
    val lastActivityMillis = AtomicLong(SystemClock.elapsedRealtime())

    /**
     * Flips to false on the first completion, so any later result is dropped.
     */
    private val pending = AtomicBoolean(true)
    private val buffer = ByteArrayOutputStream()

    fun appendPacket(offset: Int, totalLength: Int, payload: ByteArray): ResponseCode {
        lastActivityMillis.set(SystemClock.elapsedRealtime())

        // A packet starting past the bytes held means one was lost, while one starting earlier is
        // a resend and is ignored without failing; e.g. with 40 bytes buffered, offset 60 fails,
        // offset 20 is a duplicate and offset 40 is appended.
        if (buffer.size() < offset) {
            complete(Result.failure(IncomingDataException("Incoming data failed: Missing packet")))
            return ResponseCode.MISSING_PACKET
        } else if (buffer.size() > offset) {
            return ResponseCode.DUPLICATE_PACKET
        }

        // Checked before writing, so an oversized packet never enters the buffer.
        if (buffer.size() + payload.size > totalLength) {
            complete(
                Result.failure(
                    IncomingDataException("Incoming data failed: Exceeded protobuf length")
                )
            )
            return ResponseCode.EXCEEDED_PROTOBUF_LENGTH
        }
        buffer.write(payload)

        when {
            // Parsing happens only when the buffer exactly reaches totalLength; anything shorter
            // waits for more packets.
            buffer.size() == totalLength -> {
                return try {
                    val proto = GDISmartProto.Smart.parseFrom(buffer.toByteArray(), extensionRegistry)
                    when {
                        // If the assembler already completed, complete returns false and this
                        // reports UNKNOWN_PROTOBUF_MESSAGE.
                        complete(Result.success(proto)) -> ResponseCode.NO_ERROR
                        else -> ResponseCode.UNKNOWN_PROTOBUF_MESSAGE
                    }
                } catch (invalidProtocolBufferException: InvalidProtocolBufferException) {
                    complete(
                        Result.failure(
                            IncomingDataException(
                                "Incoming data failed: Parse error",
                                invalidProtocolBufferException
                            )
                        )
                    )
                    ResponseCode.PARSE_ERROR
                }
            }

            else -> {
                return ResponseCode.NO_ERROR
            }
        }
    }

    fun fail(message: String) {
        complete(Result.failure(IncomingDataException(message)))
    }

    private fun complete(result: Result<GDISmartProto.Smart>): Boolean {
        return if (pending.compareAndSet(true, false)) {
            completion.invoke(result)
        } else false
    }
}
