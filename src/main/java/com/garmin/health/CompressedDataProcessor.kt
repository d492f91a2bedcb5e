/*
 * Receives sequenced packets of compressed file data, inflates them into the given output and
 * answers each packet with a status reply. Each packet carries a sequence byte, a flags byte, a
 * four-byte checkpoint offset and a two-byte CRC, followed by deflate data from offset 8. Inflated
 * bytes pass through CrcCheckingOutputStream, which compares a running CRC whenever the
 * decompressed byte count reaches the packet's checkpoint. The 0x02 flag ends the current deflate
 * stream. The channel closes once a checkpoint reaches expectedFinalSize.
 */
package com.garmin.health

import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.InflaterOutputStream
import java.util.zip.ZipException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class CompressedDataProcessor(
    out: OutputStream,
    private val expectedFinalSize: Int,
) : PacketChannel {

    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("CompressedDataProcessor", this, null))

    private var outputStream: CrcCheckingOutputStream = CrcCheckingOutputStream(out)
    private var inflaterStream: InflaterOutputStream = InflaterOutputStream(outputStream)
    private var nextSequence: Int = 0

    private var expectingData: Boolean = true

    private var totalPayloadBytes: Int = 0

    override val isOpen: Boolean
        get() = expectingData

    /**
     * readChunkSize reports the decompressed bytes written so far, while writeChunkSize reports
     * the compressed payload bytes received.
     */
    override val readChunkSize: Int
        get() = outputStream.bytesWritten

    override val writeChunkSize: Int
        get() = totalPayloadBytes

    override fun exchange(payload: ByteArray): Pair<FileTransferException?, ByteArray?> {
        if (payload.isEmpty()) {
            logger.error("Empty compressed data payload")
            // There is no sequence byte to echo, so the reply carries the expected sequence number
            // instead.
            return Pair(
                FileTransferException(FileTransferException.Reason.MALFORMED_GFDI_MESSAGE),
                byteArrayOf(nextSequence.toByte(), 1)
            )
        }

        val sequence: Int = readUInt8(payload, 0)
        if (payload.size < 8) {
            logger.error("Received malformed compressed data payload")
            return Pair(
                FileTransferException(FileTransferException.Reason.MALFORMED_GFDI_MESSAGE),
                byteArrayOf(sequence.toByte(), 1)
            )
        }

        // An out-of-order packet is not treated as an error. The reply has status 4 and the
        // sequence number still expected, and nothing is written.
        if (sequence != nextSequence) {
            return Pair(
                null,
                byteArrayOf(
                    sequence.toByte(),
                    4,
                    nextSequence.toByte()
                )
            )
        }

        // Advance the expected sequence number, wrapping after 255.
        nextSequence++

        if (nextSequence > 255) {
            nextSequence = 0
        }

        val flags: Int = readUInt8(payload, 1)
        val checkpointOffset: Long = readUInt32(payload, 2)
        val calculatedCrc: Int = readUInt16(payload, 6)

        outputStream.checkpointOffset = checkpointOffset.toInt()
        outputStream.expectedCrc = calculatedCrc

        // CrcMismatchException and ZipException are both IOExceptions, so their catches must stay
        // above the IOException catch to keep their distinct statuses 2 and 3.
        try {
            inflaterStream.write(payload, 8, payload.size - 8)

            // Adds this packet's compressed bytes to the running total, because writeChunkSize
            // returns totalPayloadBytes. A header-only packet of 8 bytes adds 0.
            totalPayloadBytes = writeChunkSize + (payload.size - 8)

            if ((flags and 0x02) != 0) {
                // End of a deflate stream: finish it and start a new inflater
                inflaterStream.finish()
                // After finish, expectingData turns false once the checkpoint reaches
                // expectedFinalSize. For example, with expectedFinalSize 5000, a flagged packet
                // whose checkpoint is 5000 closes the channel.
                inflaterStream = InflaterOutputStream(outputStream)

                // Check if we need to keep expecting data
                expectingData = outputStream.checkpointOffset < expectedFinalSize
            }
        } catch (e: CrcMismatchException) {
            logger.error("Compressed data payload has incorrect CRC")
            return Pair(
                FileTransferException(FileTransferException.Reason.CRC_MISMATCH),
                byteArrayOf(sequence.toByte(), 2)
            )
        } catch (e: ZipException) {
            logger.error("Failed to inflate compressed payload", e)
            return Pair(
                FileTransferException(FileTransferException.Reason.COMPRESSION_ERROR, e),
                byteArrayOf(sequence.toByte(), 3)
            )
        } catch (e: IOException) {
            logger.error("Failed to write data to output")
            return Pair(
                FileTransferException(FileTransferException.Reason.INTERNAL_ERROR, e),
                byteArrayOf(sequence.toByte(), 1)
            )
        }

        return Pair(
            null,
            byteArrayOf(sequence.toByte(), 0)
        )
    }

    private class CrcMismatchException : IOException()
    private class CrcCheckingOutputStream(out: OutputStream) : FilterOutputStream(out) {

        var expectedCrc: Int = 0
        var checkpointOffset: Int = 0
        var bytesWritten: Int = 0

        /**
         * Covers every decompressed byte since construction and is never reset. Each checkpoint
         * CRC therefore spans all output so far, across deflate streams.
         */
        private var runningCrc: Int = 0

        override fun write(b: Int) {
            // Bytes reach the underlying stream before the check, so data that fails its CRC has
            // already been written out.
            out.write(b)
            runningCrc = Checksum2.update(runningCrc, b.toByte())
            bytesWritten++

            if (checkpointOffset == bytesWritten && runningCrc != expectedCrc) {
                throw CrcMismatchException()
            }
        }

        override fun write(b: ByteArray?) {
            write(b, 0, b?.size ?: 0)
        }

        override fun write(b: ByteArray?, off: Int, len: Int) {
            out.write(b, off, len)

            if (b != null) {
                for (i in off until off + len) {
                    runningCrc = Checksum2.update(runningCrc, b[i])
                    bytesWritten++

                    if (checkpointOffset == bytesWritten && runningCrc != expectedCrc) {
                        throw CrcMismatchException()
                    }
                }
            }
        }

    }
}
