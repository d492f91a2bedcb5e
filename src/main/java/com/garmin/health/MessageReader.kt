/*
 * Runs a background thread that pulls COBS-decoded frames from an input stream, decrypts each one,
 * checks its length header and CRC, and hands it to a listener as a request or a response. open()
 * starts the loop once and close() stops it once; an IOException from the stream also closes it.
 * Any other bad frame is reported through onError, and the loop moves on to the next frame. The
 * decryptor can be swapped while the thread runs and applies from the next frame read.
 */
package com.garmin.health

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Handles reading from an arbitrary input stream and parsing the frames.
 */
open class MessageReader(input: InputStream) {
    private val log: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("MessageReader", this, null))
    private val cobsReader = CobsReader(input)
    private val running = AtomicBoolean()
    /**
     * An AtomicReference lets setDecryptor replace the decryptor from another thread while the
     * loop reads it for each frame.
     */
    private val decryptor = AtomicReference<Decryptor>(IdentityEncryptor())
    private lateinit var thread: Thread
    private lateinit var delegate: MessageListener2

    open fun open(delegate: MessageListener2) {
        // The running flag also guards against a second open(), which finds it already true and
        // returns without starting another thread.
        if (!running.compareAndSet(/*expectedValue*/ false, /*targetValue*/ true)) {
            log.error("open() can only be called once.")
            return
        }
        this.delegate = delegate
        thread = Thread({
            while (running.get()) {
                readMessage()
            }
        }, "MessageReader")
        thread.start()
    }

    fun close() {
        // Only the call that flips the flag from true to false does the teardown, so onClosed
        // reaches the listener at most once, and a close() before open() does nothing.
        if (running.compareAndSet(true, false)) {
            thread.interrupt()
            cobsReader.close()
            delegate.onClosed()
        }
    }

    fun setDecryptor(decryptor: Decryptor) {
        this.decryptor.set(decryptor)
    }

    private fun readMessage() {
        val decodedFrame =
            try {
                cobsReader.readDecodedFrame()
            } catch (ex: IOException) {
                // A stream failure ends the loop because close() clears the flag the thread
                // checks.
                close()
                return
            } catch (ex: DecodeException) {
                log.error("Failed to decode message: COBS decode failure", ex)
                delegate.onError(PacketError.COBS_DECODE_ERROR)
                return
            }

        val decrypted: ByteArray? = decryptor.get().decrypt(decodedFrame)
        if (decrypted == null) {
            log.error("Failed to decode message: decryption error")
            delegate.onError(PacketError.DECRYPTION_ERROR)
            return
        }

        // Six bytes is the smallest frame: 2 for length, 2 for type and 2 for the CRC.
        if (decrypted.size < 6) {
            log.error("Failed to read message: not enough bytes")
            delegate.onError(PacketError.INVALID_LENGTH)
            return
        }

        val lengthInHeader = readUInt16(decrypted, 0)
        if (lengthInHeader != decrypted.size) {
            log.error("Failed to read message: invalid length in header")
            delegate.onError(PacketError.INVALID_LENGTH)
            return
        }

        // The CRC covers everything before the last two bytes, so a 10-byte frame is checked over
        // bytes 0 to 7 against the value stored at 8.
        val expectedCrc = checksumRange(decrypted, 0, lengthInHeader - 2)
        val actualCrc = readUInt16(decrypted, lengthInHeader - 2)
        if (actualCrc != expectedCrc) {
            log.error("Failed to read message: CRC check failed")
            delegate.onError(PacketError.CRC_ERROR)
            return
        }

        val messageId: Int
        val requestId: HexValue

        // Check the IS_RESPONSE bit in the ID byte
        if ((readUInt8(decrypted, 3) and 0x80) == 0x80) {
            // responses carry a 1-byte message type, offset by 5000
            messageId = 5000 + readUInt8(decrypted, 2)
            // the lower 5 bits of the ID byte carry the request id
            requestId = HexValue(readUInt8(decrypted, 3) and 0x1F)
        } else {
            // requests carry a 2-byte message type
            messageId = readUInt16(decrypted, 2)
            requestId = HexValue(null)
        }

        // 5000 marks a response message
        if (messageId == 5000) {
            // A response needs the 4-byte header, a 2-byte responded-to type, a 1-byte status and
            // the 2-byte CRC, which adds up to 9 bytes.
            if (decrypted.size < 9) {
                log.error("Failed to decode response: not enough bytes")
                delegate.onError(PacketError.INVALID_LENGTH)
                return
            }

            val responseId = readUInt16(decrypted, 4)
            val status = FrameStatus.fromRaw(decrypted[6].toInt() and 0xFF)
            val payload = decrypted.copyOfRange(7, lengthInHeader - 2)
            log.debug("Received response for ${MessageTypes.describe(responseId)} with id $requestId - $status")
            delegate.onResponse(requestId, responseId, status, payload)
        } else {
            val payload = decrypted.copyOfRange(4, lengthInHeader - 2)
            log.info("Received ${MessageTypes.describe(messageId)} request with id $requestId")
            delegate.onRequest(requestId, messageId, payload)
        }
    }
}
