/*
 * Accepts file data packets in order, checks each one against a running CRC and the expected
 * offset, and writes the accepted bytes to the output stream until finalSize bytes have arrived.
 * exchange returns an optional error together with a response byte array. The running CRC, the
 * byte count and the last good offset carry over between calls, so packets must be fed one at a
 * time.
 */
package com.garmin.health

import com.garmin.health.FileTransferException.Reason
import java.io.IOException
import java.io.OutputStream
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FileDataParser(
    private val output: OutputStream,
    private val finalSize: Int
) : PacketChannel {
    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("StandardFileDataParser", this, null))
    /**
     * The CRC is cumulative over all accepted data. Each packet's expected CRC covers the file
     * from its start through the end of that packet.
     */
    private var crc = 0
    private var bytesWritten = 0
    private var consecutiveErrors = 0
    private var totalErrors = 0
    private var lastGoodOffset = 0

    /**
     * The channel stays open while fewer than finalSize bytes are written. All three properties
     * resolve to bytesWritten.
     */
    override val isOpen get() = readChunkSize < finalSize
    override val readChunkSize get() = writeChunkSize
    override val writeChunkSize get() = bytesWritten

    // Bytes 1-2 carry the CRC, bytes 3-6 the file offset, the data starts at byte 7
    @Throws(IOException::class)
    override fun exchange(payload: ByteArray): Pair<FileTransferException?, ByteArray> {
        if (payload.size < 7) {
            logger.error("Received malformed File Data request")
            return FileTransferException(Reason.MALFORMED_GFDI_MESSAGE) to byteArrayOf(2)
        }
        val expectedCrc = payload.readUInt16(1)
        val offset = payload.readUInt32(3).toInt()
        // Only a packet that starts exactly at the bytes written so far is accepted. For example,
        // after 100 bytes, only offset 100 is written.
        if (offset == writeChunkSize) {
            val previousCrc = crc
            for (i in 7 until payload.size) {
                crc = Checksum2.update(crc, payload[i])
            }
            if (crc != expectedCrc) {
                // Rolls the CRC back so a resent packet is checked against the CRC from before it.
                crc = previousCrc
                logger.debug("Received File Data request. CRC Mismatch")
                return FileTransferException(Reason.CRC_MISMATCH) to byteArrayOf(3)
            }
            output.write(payload, 7, payload.size - 7)
            bytesWritten += payload.size - 7
            lastGoodOffset = offset
            consecutiveErrors = 0
            return null to respondInternal()
        } else {
            // The check comes before the count is raised, so three bad packets in a row are
            // answered and the fourth aborts the transfer. Any accepted packet resets the count.
            if (consecutiveErrors >= MAX_CONSECUTIVE_ERRORS) {
                logger.debug("Too many consecutive invalid packets; aborting transfer")
                return FileTransferException(Reason.CANCELLED_BY_APP) to byteArrayOf(2)
            }
            // A repeat of the last accepted offset gets the normal response, which carries the
            // next expected offset.
            return if (offset == lastGoodOffset) {
                consecutiveErrors++; totalErrors++
                logger.debug("Received GFDI file data request. Duplicate packet. Retrying...")
                null to respondInternal()
            } else {
                logger.debug("Received GFDI file data request. Offset mismatch. Retrying...")
                consecutiveErrors++; totalErrors++
                null to byteArrayOf(4)
            }
        }
    }

    private fun respondInternal(): ByteArray {
        // The response is status byte 0 followed by the next expected offset as a 32-bit value in
        // bytes 1 to 4.
        val request = ByteArray(5)
        request.writeUInt32At(1, writeChunkSize)
        request[0] = 0
        return request
    }

    companion object {
        private const val MAX_CONSECUTIVE_ERRORS = 3
    }

}
