/*
 * Runs a three-step upload to the device. First a create-file message reserves a file index. Next
 * an upload request names the transfer mode and gets back the offset to start from. Last, a
 * FileTransferSession sends chunks from that offset to the end. Each device reply is checked for
 * length by send and for its status byte before the next step, and a nonzero status becomes a
 * FileTransferException with a matching reason. The input is closed however execute ends.
 */
package com.garmin.health

import com.garmin.health.FileTransferException.Reason
import java.io.ByteArrayOutputStream
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One write of a file to the device: creates the file, asks to upload it, then sends its data
 * through a [FileTransferSession], compressed or plain.
 */
internal class WriteTask(
    private val messenger: MessageTransport,
    private val dataProvider: SeekableInput,
    val type: Int,
    private val identifier: ByteArray,
    private val pathOnDevice: String?,
    private val bigIdentifier: Long,
    private val compression: Boolean,
    private val progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)?,
) {
    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("WriteTask", this, null))

    @Throws(FileTransferException::class)
    suspend fun execute(): FileTransferMetrics {
        val start = System.currentTimeMillis()
        try {
            val size = dataProvider.getSize()
            // Create file: size (4), data type (1), identifier (3), big identifier (8), path. The
            // answer is a status byte and the new file index (2). Layout chosen here.
            val create = ByteArrayOutputStream().apply {
                writeUInt32(size)
                writeUInt8(type)
                write(identifier, 0, 3)
                writeUInt64(bigIdentifier)
                writeString(pathOnDevice ?: "")
            }.toByteArray()
            // A reply under 3 bytes is rejected in send before the status byte or the index is
            // read.
            val created = send(CREATE_FILE, create, 3)
            when (created[0].toInt()) {
                0 -> {}
                1 -> throw FileTransferException(Reason.NO_SLOTS_FOR_TYPE)
                2 -> throw FileTransferException(Reason.NOT_ENOUGH_SPACE)
                3 -> throw FileTransferException(Reason.NOT_SUPPORTED)
                4 -> throw FileTransferException(Reason.NOT_ENOUGH_SPACE_FOR_FILE_TYPE)
                else -> throw FileTransferException(Reason.INVALID_REQUEST, "Invalid create status ${created[0]}")
            }
            val index = created.readUInt16(1)
            // Upload request: file index (2), size (4), transfer mode (1). The answer is a status
            // byte and the offset (4) the device wants the data from, 0 for a new file.
            val upload = ByteArray(7)
            upload.writeUInt16(0, index)
            upload.writeUInt32(2, size)
            upload[6] = if (compression) FileManager.MODE_COMPRESSED else FileManager.MODE_UNCOMPRESSED
            // Requiring 5 bytes lets readUInt32(1) below read the offset without running past the
            // reply.
            val accepted = send(UPLOAD_REQUEST, upload, 5)
            when (accepted[0].toInt()) {
                0 -> {}
                1 -> throw FileTransferException(Reason.FILE_INDEX_DOES_NOT_EXIST)
                2 -> throw FileTransferException(Reason.FILE_INDEX_NOT_WRITABLE)
                3 -> throw FileTransferException(Reason.NOT_READY)
                else -> throw FileTransferException(Reason.INVALID_REQUEST, "Invalid upload status ${accepted[0]}")
            }
            // The session kind must match the mode byte sent in the upload request, so both branch
            // on compression.
            val session: FileTransferSession =
                if (compression) FileTransferSender(messenger, dataProvider, WINDOW_BITS) else StandardFileSender(messenger, dataProvider)
            var offset: Int? = accepted.readUInt32(1).toInt()
            // Reading up to the resume offset leaves the input there and gives the CRC so far.
            var crc = session.getChunkOffset(offset!!)
            var restart = false
            // The loop ends when the session returns a null offset or one at or past size; the CRC
            // and the restart flag are carried from each chunk into the next.
            while (offset != null && offset < size) {
                val (next, nextCrc, nextRestart) = session.sendFileChunk(offset, crc, restart, progress)
                next?.let { progress?.invoke(it, size) }
                offset = next
                crc = nextCrc
                restart = nextRestart
            }
            // Reported once more after the loop, so listeners see completion even when the last
            // chunk returned a null offset.
            progress?.invoke(size, size)
            logger.debug("Sent file index $index, $size bytes")
            return FileTransferMetrics(session.chunkSize.toLong(), System.currentTimeMillis() - start)
        } finally {
            dataProvider.close()
        }
    }

    /**
     * Wraps transport failures and short replies alike in FileTransferException; for example, a
     * 2-byte reply to CREATE_FILE fails the 3-byte minimum and is reported as a malformed message.
     */
    private suspend fun send(messageType: Int, payload: ByteArray, minSize: Int): ByteArray {
        val response = try {
            messenger.sendMessage(messageType, payload)
        } catch (e: Exception) {
            throw FileTransferException(e)
        }
        if (response.size < minSize) {
            throw FileTransferException(Reason.MALFORMED_GFDI_MESSAGE, "Response to $messageType is too short: ${response.size}")
        }
        return response
    }

    companion object {
        // Message numbers chosen here, beside file data 5004 and delete 5006.
        const val UPLOAD_REQUEST = 5003
        const val CREATE_FILE = 5005

        // The largest zlib window FileTransferSender accepts; chosen here.
        const val WINDOW_BITS = 15
    }
}
