/*
 * Sends a file's bytes to a device as a series of message 5004 frames, each a 7-byte header plus
 * payload. The header carries the restart flag in byte 0, the running CRC in bytes 1-2 and the
 * data offset in bytes 3-6. Each call sends one chunk and returns the next offset, the CRC and the
 * restart flag, which the caller feeds back into the next call; a null offset means the device has
 * all bytes. The CRC runs on from chunk to chunk, seeded by the previous result, and
 * getChunkOffset can rebuild that seed for a resume.
 */
package com.garmin.health

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handles the standard file transfer, sending the file data in chunks.
 */
internal class StandardFileSender(
        private val messenger: MessageTransport,
        private val fileData: SeekableInput
) : FileTransferSession {
    override val transferState get() = messenger
    override val crcEngine get() = fileData

    /**
     * This is the byte count remaining from the first offset sent, e.g. size 1000 resumed at 400
     * gives 600, and 0 before any chunk is sent.
     */
    override val chunkSize get() = cachedDataOffset?.let { fileData.getSize() - it } ?: 0
    private var cachedDataOffset: Int? = null
    /**
     * The protocol value less the header is the largest payload, e.g. 250 gives 243 bytes.
     */
    private val fileChunkSize = messenger.getProtocolType() - HEADER_LENGTH

    /**
     * Reads dataOffset bytes from the current stream position in buffer-sized pieces, e.g. 500
     * with a 243-byte buffer reads 243, 243 and 14, and leaves the stream at that offset.
     */
    override fun getChunkOffset(dataOffset: Int): Int {
        var outputCrc = 0
        val buffer = ByteArray(fileChunkSize)
        var position = 0
        while (position < dataOffset) {
            val chunkSize = minOf(buffer.size, dataOffset - position)
            fileData.readFully(buffer, 0, chunkSize)
            repeat(chunkSize) {
                outputCrc = Checksum2.update(outputCrc, buffer[it])
            }
            position += chunkSize
        }
        return outputCrc
    }

    override suspend fun sendFileChunk(
            offset: Int,
            crcSeed: Int,
            restart: Boolean,
            progress: ((Int, Int) -> Unit)?
    ): Triple<Int?, Int, Boolean> {
        if (cachedDataOffset == null) {
            cachedDataOffset = offset
        }
        // The last chunk can be shorter, e.g. size 1000 at offset 972 with 243-byte chunks sends
        // 28.
        val chunkSize = minOf(fileData.getSize() - offset, fileChunkSize)
        val fileDataMessage = ByteArray(chunkSize + HEADER_LENGTH).apply {
            set(0, if (restart) 1 else 0)
            writeUInt32(3, offset)
        }
        if (fileData.readFully(fileDataMessage, HEADER_LENGTH, chunkSize) < chunkSize) {
            throw FileTransferException(FileTransferException.Reason.INTERNAL_ERROR, "Incorrect file size supplied")
        }
        // Only the payload is summed, not the header, starting from the caller's seed.
        var outputCrc = crcSeed
        for (i in HEADER_LENGTH until fileDataMessage.size) {
            outputCrc = Checksum2.update(outputCrc, fileDataMessage[i])
        }
        fileDataMessage.writeUInt16(1, outputCrc)

        val response = try {
            // Message id of the file data message
            messenger.sendMessage(5004, fileDataMessage)
        } catch (e: Exception) {
            throw FileTransferException(e)
        }

        val nextStatus = response.getOrNull(0)?.toInt() ?: 
                throw FileTransferException(FileTransferException.Reason.MALFORMED_GFDI_MESSAGE, "File data response is too short: " + response.size)
        return when (nextStatus) {
            0 -> {
                if (response.size < 5) {
                    throw FileTransferException(FileTransferException.Reason.MALFORMED_GFDI_MESSAGE, "File data response is too short: " + response.size)
                }
                // Status 0 needs a status byte plus a 4-byte next offset, hence the five-byte
                // minimum; a short final chunk ends when that offset equals the file size.
                val nextDataOffset = response.readUInt32(1).toInt()
                if (nextDataOffset == fileData.getSize()) {
                    // Done
                    Triple(null, outputCrc, false)
                } else if (nextDataOffset == (offset + fileChunkSize)) {
                    // Add data position and output CRC
                    Triple(nextDataOffset, outputCrc, false)
                } else {
                    LOG.warn("Send file expected dataOffset: " + (offset + fileChunkSize) + ", nextDataOffset: " + nextDataOffset)
                    throw FileTransferException(FileTransferException.Reason.OFFSET_MISMATCH, "Device reported unexpected data offset")
                }
            }
            // readFully has already moved the stream, so it is put back and the caller resends the
            // same chunk with the same seed.
            1 -> {
                // Re-seek to original position
                fileData.seek(offset)
                // Return the same offset, the input CRC and the restart flag
                Triple(offset, crcSeed, restart)
            }
            2 -> throw FileTransferException(FileTransferException.Reason.CANCELLED_BY_DEVICE)
            3 -> throw FileTransferException(FileTransferException.Reason.CRC_MISMATCH)
            4 -> throw FileTransferException(FileTransferException.Reason.OFFSET_MISMATCH)
            else -> throw FileTransferException(FileTransferException.Reason.MALFORMED_GFDI_MESSAGE, "Invalid file data status " + nextStatus)
        }
    }

    private companion object {
        private const val HEADER_LENGTH = 7
        private val LOG: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("StandardFileSender", this, null))
    }
}
