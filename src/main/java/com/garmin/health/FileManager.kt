/*
 * Runs file transfers with a connected device over a message transport: sending files, reading
 * files by index, deleting and archiving them, and listing the device's file directory and
 * supported file types, with the same work also offered through callback-style interfaces.
 * onDeviceConnected stores the transport and registers for three incoming message types.
 * handleMessage routes those messages to the active read task, or sends a fixed ACK reply when
 * there is none. Sends and reads each have one task slot guarded by lock, so a second concurrent
 * send or read fails with TRANSFER_IN_PROGRESS. Callback methods launch the suspending calls on
 * scope, which onDeviceDisconnected cancels.
 */
package com.garmin.health

import com.garmin.android.gfdi.filetransfer.RemoteFile
import com.garmin.health.FileTransferException.Reason
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * logger and messenger are lateinit and are set only in onDeviceConnected, so that method must run
 * before any transfer, listing, incoming message or disconnect, or the first access throws.
 */
class FileManager : DeviceConnectionListener, MessageHandler2, DeviceDataRecord, FileTransferService {

    /**
     * Every callback-style method and every fallback reply to an unmatched device message is
     * launched on this scope; onDeviceDisconnected cancels it.
     */
    private val scope = CoroutineScope(CoroutineName("FileManager"))
    /**
     * Guards writeTask and readTask, so the check that a slot is free and the claim of that slot
     * happen as one step.
     */
    private val lock = Any()

    private val operationQueue = OperationQueue2()
    private lateinit var logger: Logger
    private lateinit var messenger: MessageTransport
    /**
     * Caches the device's answer to the supported-file-types query; it is copy-on-write so the
     * sync methods can read it while a fetch adds to it.
     */
    private val supportedFileTypes =
        CopyOnWriteArrayList<DeviceFileType>()
    /**
     * Non-null while a send runs; transferFile refuses a second send until its finally block
     * clears this slot.
     */
    private var writeTask: WriteTask? = null
    /**
     * Non-null while a read runs; incoming file-transfer and cancel messages are routed to it.
     */
    private var readTask: ReadTask? = null
    /**
     * Stays 0 unless the connected device info is a ConnectionSettings, and 0 keeps write
     * compression off.
     */
    private var protocolVersion: Int = 0
    /**
     * Always returns an empty set.
     */
    override fun getActiveUnitIds(): Set<Int?> = emptySet()

    override fun onDeviceConnected(
        deviceInfo: DeviceInfo2,
        messenger: MessageTransport
    ) {
        this.logger = LoggerFactory.getLogger(GfdiLog.formatTag("FileManager", this, deviceInfo.connectionId))
        this.messenger = messenger
        if (deviceInfo is ConnectionSettings) {
            // Later compared with MIN_COMPRESSION_PROTOCOL_VERSION in transferFile to decide
            // whether sends may compress.
            this.protocolVersion = deviceInfo.protocolVersion
        }
        // The three registered types are exactly the ones handleMessage dispatches; any other type
        // reaching handleMessage is ignored.
        messenger.registerListener(5004, this)
        messenger.registerListener(5054, this)
        messenger.registerListener(5022, this)
    }

    override fun onDeviceDisconnected(connectionId: String) {
        // Cancels pending callback-style work and fallback replies launched on scope.
        scope.cancel("FileManager closed")
        logger.debug("FileManager closed")
        synchronized(lock) {
            // The read task is taken out of its slot under the lock but cancelled outside it, so
            // its cancel handling never runs while lock is held.
            readTask?.also { readTask = null }
        }?.cancel()
        operationQueue.close()
    }

    // region - Message handling
    override fun handleMessage(
        messageType: Int,
        payload: ByteArray,
        responder: StatusReporter
    ) {
        // Types 5004 and 5054 take the same path, and 5022 is treated as a cancel.
        when (messageType) {
            5022 -> handleCancel(responder)
            5004 -> handleFileRequest(messageType, payload, responder)
            5054 -> handleFileRequest(messageType, payload, responder)
        }
    }

    /**
     * The lock is held only while the slot is read; cancelling the task or sending the reply
     * happens after it is released.
     */
    private fun handleCancel(responder: StatusReporter) = synchronized(lock) {
        readTask
    }?.also { task ->
        logger.info("Received cancel transfer request")
        task.cancel()
    } ?: run {
        logger.warn("Received cancel transfer request with no receiver task")
        // With no read in progress the cancel is still answered with a plain ACK, sent
        // asynchronously so handleMessage does not block on the send.
        scope.launchSupervised {
            try {
                responder.sendStatus(FrameStatus.ACK)
            } catch (error: IOException) {
                logger.warn("Failed to send cancel transfer response", error)
            }
        }
    }

    /**
     * Passes the message to the active ReadTask when one exists; otherwise it sends a fixed reply,
     * so the device always gets an answer.
     */
    private fun handleFileRequest(
        messageType: Int,
        payload: ByteArray,
        responder: StatusReporter
    ) = synchronized(lock) {
        readTask
    }?.also { task ->
        if (messageType == 5004 || messageType == 5054) {
            task.handleMessage(messageType, payload, responder)
        }
    }
        ?: run {
            logger.warn("Received file transfer request with no receiver task")
            scope.launchSupervised {
                // The reply payload depends on the type: 5004 gets the single byte 2, and 5054
                // gets the request's first byte (0 if the request was empty) followed by 1. For
                // example, a 5054 request starting with 0x07 is answered with [0x07, 0x01].
                val payload = if (messageType == 5004) byteArrayOf(
                    2
                ) else byteArrayOf(payload.firstOrNull() ?: 0, 1)
                try {
                    responder.sendStatusWithPayload(FrameStatus.ACK, payload)
                } catch (error: IOException) {
                    logger.warn("Failed to send file transfer response", error)
                }
            }
        }

    // endregion

    suspend fun sendTypedFile(
        data: ByteArray,
        type: Int,
        subType: Int,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ) = sendFile(
        data,
        type,
        byteArrayOf(subType.toByte(), 0, 0),
        pathOnDevice,
        bigIdentifier,
        useCompression,
        progress
    )

    /**
     * Packs subType into the first byte of a 3-byte identifier; toByte keeps only the low 8 bits,
     * so 300 becomes 44.
     */
    @Throws(FileTransferException::class)
    suspend fun sendTypedFile(
        file: File,
        type: Int,
        subType: Int,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ) = sendFile(
        file, type,
        byteArrayOf(subType.toByte(), 0, 0),
        pathOnDevice,
        bigIdentifier, useCompression,
        progress
    )

    /**
     * Returns nothing and drops the metrics; the transferFile overloads return them.
     */
    suspend fun sendFile(
        data: ByteArray,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ) {
        transferFile(ByteArrayReader(data), type, identifier, pathOnDevice, bigIdentifier, useCompression, progress)
    }

    /**
     * The RandomAccessFileSource is closed by transferFile if another send is already running.
     */
    @Throws(FileTransferException::class)
    suspend fun sendFile(
        file: File,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ) {
        transferFile(
            RandomAccessFileSource(file),
            type,
            identifier,
            pathOnDevice,
            bigIdentifier,
            useCompression, progress
        )
    }

    @Throws(FileTransferException::class)
    suspend fun transferFile(
        data: ByteArray,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ) = transferFile(ByteArrayReader(data), type, identifier, pathOnDevice, bigIdentifier, useCompression, progress)

    @Throws(FileTransferException::class)
    suspend fun transferFile(
        file: File,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ): FileTransferMetrics =
        transferFile(
            RandomAccessFileSource(file),
            type, identifier,
            pathOnDevice,
            bigIdentifier,
            useCompression,
            progress
        )

    private suspend fun transferFile(
        dataProvider: SeekableInput,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String? = null,
        bigIdentifier: Long = 0,
        useCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)? = null,
    ): FileTransferMetrics {
        // Compression is used only when the caller asks for it and the device reports protocol
        // version 150 or higher; at version 120 a request with compression is sent uncompressed
        // and logged at trace level.
        val compression = useCompression and (protocolVersion >= MIN_COMPRESSION_PROTOCOL_VERSION)

        if (useCompression && !compression) {
            logger.trace("Disabling write compression")
        }
        // Claiming the single send slot: if it is taken, the caller's data source is closed before
        // TRANSFER_IN_PROGRESS is thrown, because the source would otherwise stay open with no
        // owner.
        val writeTask: WriteTask = synchronized(lock) {
            if (writeTask != null) {
                logger.warn("Unable to send file to device - Transfer in progress")
                dataProvider.close()
                throw FileTransferException(
                    Reason.TRANSFER_IN_PROGRESS,
                    "${Reason.TRANSFER_IN_PROGRESS} - existing write type ${writeTask?.type}"
                )
            }
            WriteTask(messenger, dataProvider, type, identifier, pathOnDevice, bigIdentifier, compression, progress).apply {
                writeTask = this
            }
        }

        try {
            // Any FileTransferException is logged with the compression flag and rethrown
            // unchanged; the slot is released in every case.
            return writeTask.execute()
        } catch (e: FileTransferException) {
            logger.error("Failed sendFile($compression): ${e.reason}", e)
            throw e
        } finally {
            synchronized(lock) {
                // Clears the slot only if it still holds this task, so a finishing send never
                // clears a slot that some other send has taken.
                if(this.writeTask == writeTask) {
                    this.writeTask = null
                }
            }
        }
    }

    @Throws(FileTransferException::class)
    suspend fun readFile(
        fileIndex: Int,
        enableCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)?,
    ) = readFileAndMetrics(fileIndex, enableCompression, progress).first

    /**
     * If a compressed read fails with CANCELLED_BY_DEVICE, the read is retried once without
     * compression. The retry passes false, so any failure on that second attempt is rethrown
     * rather than retried again.
     */
    @Throws(FileTransferException::class)
    suspend fun readFileAndMetrics(
        fileIndex: Int,
        enableCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)?,
    ): Pair<ByteArray, FileTransferMetrics> = supervisorScope {
        try {
            // A fresh buffer on each attempt keeps bytes from a failed compressed attempt out of
            // the retried result.
            val byteArray = ByteArrayOutputStream()
            val metrics = readFileTo(fileIndex, byteArray, enableCompression, progress)
            byteArray.toByteArray() to metrics
        } catch (e: FileTransferException) {
            logger.error("Failed readFile($enableCompression): ${e.reason}", e)
            when {
                !enableCompression || e.reason != Reason.CANCELLED_BY_DEVICE -> throw e
                else -> {
                    logger.debug("Retry readFile as uncompressed")
                    readFileAndMetrics(fileIndex, false, progress)
                }
            }
        }
    }

    @Throws(FileTransferException::class)
    private suspend fun readFileTo(
        fileIndex: Int,
        stream: OutputStream,
        compression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)?,
    ): FileTransferMetrics =
        operationQueue.execute {
            // A read runs inside operationQueue.execute. Only one ReadTask may be registered at a
            // time, and a second concurrent read fails with TRANSFER_IN_PROGRESS and reports the
            // index already being read.
            val readTask = synchronized(lock) {
                if (readTask != null) {
                    logger.warn("Unable to receive file from device - Transfer in progress")
                    throw FileTransferException(
                        Reason.TRANSFER_IN_PROGRESS,
                        "${Reason.TRANSFER_IN_PROGRESS} - existing read index ${readTask?.fileIndex}"
                    )
                }
                // Each read waits up to TIMEOUT_MS, which is 60 seconds. Once registered here, the
                // task receives the 5004 and 5054 messages through handleFileRequest.
                ReadTask(messenger, fileIndex, TIMEOUT_MS, compression, progress).apply {
                    readTask = this
                }
            }
            try {
                supervisorScope {
                    readTask.readTo(stream)
                }
            } finally {
                synchronized(lock) {
                    // Clearing the slot in finally lets the next read start even after a failure
                    // or cancellation; afterwards, unmatched device messages get the fallback
                    // reply again.
                    this@FileManager.readTask = null
                }
            }
        }

    /**
     * Uploads a file off of the connected [Device] and into the specified destination [File].
     * @param fileIndex Index of file on device that is to be uploaded.
     * @param destination Location to store the downloaded file.
     * @param progress Callback to provide the current number of bytes transferred and the total
     * number of bytes expected.
     */
    @Throws(FileTransferException::class)
    suspend fun downloadFile(
        fileIndex: Int,
        destination: File,
        enableCompression: Boolean = true,
        progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)?,
    ): FileTransferMetrics = supervisorScope {
        try {
            // The stream is closed even on failure. The uncompressed retry opens the destination
            // again, and FileOutputStream truncates it, so partial compressed data is discarded.
            FileOutputStream(destination).use {
                readFileTo(fileIndex, it, enableCompression, progress)
            }
        } catch (e: FileNotFoundException) {
            // Errors opening the destination are wrapped as FileTransferException, the only
            // exception type this method declares.
            throw FileTransferException(e)
        } catch (e: SecurityException) {
            throw FileTransferException(e)
        } catch (e: FileTransferException) {
            when {
                !enableCompression || e.reason != Reason.CANCELLED_BY_DEVICE -> throw e
                else -> downloadFile(fileIndex, destination, false, progress)
            }
        }
    }


    /**
     * Deletes the specified file from the device.
     * @param fileIndex Index of file to be deleted from device.
     * @throws FileTransferException Thrown if the device responds with a result indicating that the
     * deletion failed.
     */
    @Throws(FileTransferException::class)
    suspend fun deleteFile(fileIndex: Int) {
        // The request payload is the file index as a 16-bit value in two bytes.
        val payload = ByteArray(2)
        payload.writeUInt16At(0, fileIndex)
        val result: ByteArray
        try {
            // result of delete 0 == DELETED, 1 == NO_SUCH_FILE, 2 == NOT_WRITABLE, 3 == NOT_READY
            result = messenger.sendMessage(5006, payload)
        } catch (error: IOException) {
            throw FileTransferException(error)
        } catch (error: DeviceRequestException) {
            throw FileTransferException(error)
        }
        // An empty response throws MALFORMED_GFDI_MESSAGE; otherwise only the first byte is
        // examined.
        val status = result.firstOrNull()
            ?: throw FileTransferException(
                Reason.MALFORMED_GFDI_MESSAGE,
                "Delete file response too short"
            )
        when (status.toInt()) {
            0 -> {
                // Do nothing, Success!
            }
            1 -> throw FileTransferException(Reason.FILE_INDEX_DOES_NOT_EXIST)
            2 -> throw FileTransferException(Reason.FILE_INDEX_NOT_WRITABLE)
            3 -> throw FileTransferException(Reason.NOT_READY)
            4 -> {
                throw FileTransferException(
                    Reason.MALFORMED_GFDI_MESSAGE,
                    "Invalid delete status: $status"
                )
            }
        }
    }

    /**
     * Archives the specified file.
     * @param fileIndex Index of file on device to be archived.
     * @throws FileTransferException Thrown if the device responds with a result indicating that the
     * archiving failed.
     */
    @Throws(FileTransferException::class)
    suspend fun archiveFile(fileIndex: Int) {
        // The payload is the 16-bit file index followed by one byte holding the ARCHIVE
        // access-flag mask.
        val payload = ByteArray(3)
        payload.writeUInt16At(0, fileIndex)
        payload[2] = AccessFlag.ARCHIVE.mask.toByte()
        try {
            // The response body is not examined; only transport or request errors become a
            // FileTransferException.
            messenger.sendMessage(5008, payload)
        } catch (error: IOException) {
            throw FileTransferException(error)
        } catch (error: DeviceRequestException) {
            throw FileTransferException(error)
        }
    }

    @Throws(Exception::class)
    private suspend fun applyFilter(filter: UploadFilterMode) {
        // Every exception from the send is logged and wrapped in FileTransferException.
        val result = try {
            messenger.sendMessage(
                5007,
                byteArrayOf(filter.value)
            )
        } catch (error: Exception) {
            logger.error("Failed to apply directory filter", error)
            throw FileTransferException(error)
        }
        val status = result.firstOrNull()
            ?: throw FileTransferException(
                Reason.MALFORMED_GFDI_MESSAGE,
                "Apply filter response is too short"
            )
        // A non-zero status is only logged and not thrown, so listFiles still reads the directory
        // when the device rejects the filter.
        if (status.toInt() != 0) {
            logger.info("Device does not support ${filter.name}")
        } else {
            logger.info("Device supports ${filter.name}")
        }
    }


    /**
     * Gets a list of all of the files on the device.
     * @param filter The [UploadFilterMode] that controls which directories are included in the
     * list of files.
     * @return The list of files on the device
     * @throws Exception Thrown if the underlying transfer process fails.
     */
    @Throws(Exception::class)
    suspend fun listFiles(filter: UploadFilterMode): List<FieldDescriptor> {

        // The filter has to be applied before file index 0 is read, because that read returns the
        // directory listing the filter acts on.
        applyFilter(filter)

        // Prefetch the supported file types
        val supportedTypes = fetchSupportedFileTypes()

        // Directory listing is always file index zero.
        val directoryBytes = readFile(0) { _, _ -> /*progress ignored*/ }

        // The first 16 bytes are skipped. Each entry after them takes 16 bytes: index 2, data type
        // 1, sub-type 3, available sub-indices 1, flags 1, size 4 and date 4. A 48-byte directory
        // therefore gives two descriptors.
        val buffer = ByteBuffer.wrap(directoryBytes).apply {
            order(ByteOrder.LITTLE_ENDIAN)
            position(16)
        }

        val files = mutableListOf<FieldDescriptor>()

        while (buffer.hasRemaining()) {
            val index = buffer.readUInt16()
            val dataType = buffer.readUInt8()
            val subType = ByteArray(3).also {
                buffer.get(it)
            }
            val availableSubIndices = buffer.readUInt8()
            val flag = buffer.readUInt8().let { AccessFlag.fromMask(it) }
            val size = buffer.readUInt32().toInt()
            val date = buffer.readUInt32()
            // The file type is matched on data type and the first sub-type byte only, and it is
            // null when no supported type matches.
            val fileType = supportedTypes.firstOrNull {
                it.dataType == dataType && it.subType == subType[0].toInt()
            }?.garminDeviceXmlType
            files += FieldDescriptor(
                index,
                dataType,
                subType,
                flag,
                size,
                date,
                fileType
            )
        }
        return files
    }

    @Throws(Exception::class)
    suspend fun fetchSupportedFileTypes(): List<DeviceFileType> {
        // Only need to query the device once
        if (supportedFileTypes.isNotEmpty())
            // Only a successful query fills the cache; the fallback list below is returned without
            // being cached, so the next call asks the device again.
            return supportedFileTypes

        val result = try {
            messenger.sendMessage(5031, ByteArray(0))
        } catch (error: DeviceRequestException) {
            when {
                // Only an UNKNOWN_OR_NOT_SUPPORTED status falls back to the two default types; any
                // other request error is rethrown unwrapped, and other exceptions are wrapped.
                error.status == FrameStatus.UNKNOWN_OR_NOT_SUPPORTED -> {
                    // The device does not support the query; fall back to default file types
                    return listOf(
                        DeviceFileType(128, 4, "FIT_TYPE_4"),
                        DeviceFileType(128, 36, "FIT_TYPE_36")
                    )
                }
                else -> throw error
            }
        } catch (error: Exception) {
            throw FileTransferException(error)
        }

        val count =
            result.firstOrNull()?.toInt() ?: throw FileTransferException(
                Reason.MALFORMED_GFDI_MESSAGE,
                "Get support file types response is too short"
            )

        val list = mutableListOf<DeviceFileType>()
        // The response is a count byte followed by entries of data type, sub-type, extension
        // length and extension bytes. A count of 2 reads two such entries, and NUL padding is
        // trimmed from each extension.
        val buffer = ByteBuffer.wrap(result, 1, result.size - 1)

        for (i in 0 until count) {
            val dataType = buffer.readUInt8()
            val subType = buffer.readUInt8()
            val extensionLength = buffer.readUInt8().toInt()
            val extension = buffer.readString(extensionLength).trim('\u0000')
            val type = DeviceFileType(dataType, subType, extension)
            list += type
        }

        // addAllAbsent skips entries already cached, so concurrent fetches do not add duplicates.
        supportedFileTypes.addAllAbsent(list)

        return list
    }

    // region - Sync capabilities (DeviceDataRecord, FileTransferService): the calls above, by callback

    @Volatile
    private var deviceXml: ByteArray? = null

    /**
     * Set by setCallback. readDeviceXml reports progress, content and failure to it in addition to
     * the per-call callbacks.
     */
    @Volatile
    private var xmlCallback: DeviceDataRecord.Callback? = null

    /**
     * Running total for the latest send, reset to 0 at its start and read by getBytesSent.
     */
    @Volatile
    private var sentBytes = 0L

    /** The FIT sub-types of the file types the device named; empty until they were fetched. */
    override fun getPayload(): ByteArray =
        supportedFileTypes.filter { it.dataType == FIT_DATA_TYPE }.map { it.subType.toByte() }.toByteArray()

    /** A plain listing asks for the FIT sub-types too (every sub-type while none were fetched). */
    override fun getFileFilter(): ByteArray = getPayload()

    /**
     * Null until a device XML read has succeeded.
     */
    override fun getData(): ByteArray? = deviceXml

    /**
     * Matches on sub-type alone and masks the byte to unsigned, so the byte 0xFF matches sub-type
     * 255. Returns null until the types have been fetched.
     */
    override fun resolveFileType(dataType: Byte): String? =
        supportedFileTypes.firstOrNull { it.subType == dataType.toInt() and 0xFF }?.garminDeviceXmlType

    override fun listFiles(dataSubTypes: ByteArray?, callback: DeviceDataRecord.FileListCallback) =
        listRemoteFiles(dataSubTypes, callback::onFilesListed, callback::onFailure)

    override fun listFiles(dataSubTypes: ByteArray?, callback: DeviceDataRecord.ListCallback) =
        listRemoteFiles(dataSubTypes, callback::onListed, callback::onFailure)

    /** Lists the files not yet archived whose first sub-type byte is asked for (all when none is). */
    private fun listRemoteFiles(subTypes: ByteArray?, done: (MutableList<RemoteFile>) -> Unit, failed: (String?) -> Unit) =
        scope.launchSupervised {
            // Lists pending uploads only, then drops archived entries. If subTypes is null or
            // empty every entry passes; otherwise an entry passes when its first identifier byte
            // is in subTypes.
            val files = try {
                listFiles(UploadFilterMode.PENDING_UPLOADS_ONLY)
                    .filter { AccessFlag.ARCHIVE !in it.flags && (subTypes == null || subTypes.isEmpty() || it.identifier[0] in subTypes) }
                    .mapTo(ArrayList()) { RemoteFile(it.dataType.toByte(), it.identifier, it.index, it.size.toLong(), it.xmlDataType) }
            } catch (e: Exception) {
                // Any failure, including in the filter or mapping, is reported through failed with
                // its message, and done is not called.
                failed(e.message)
                return@launchSupervised
            }
            done(files)
        }

    override fun extractFile(fileIndex: String, outputDirectory: File, callback: DeviceDataRecord.ExtractCallback) =
        download(fileIndex, outputDirectory, { callback.onFileDownloaded(fileIndex, it) },
            { callback.onProgress(fileIndex, it) }, { callback.onFailure(fileIndex, it) })

    override fun downloadFile(fileIndex: String, outputDirectory: File, callback: DeviceDataRecord.FileCallback) =
        download(fileIndex, outputDirectory, { callback.onFileReady(fileIndex, it) },
            { callback.onFileProgress(fileIndex, it) }, { callback.onFileFailed(fileIndex, it) })

    /** Reads file [fileIndex] into the directory as "<index>.fit" (name chosen). */
    private fun download(fileIndex: String, directory: File, done: (File) -> Unit, progress: (Long) -> Unit, failed: (String?) -> Unit) =
        scope.launchSupervised {
            // The file name is the index string as given. A non-numeric index fails at toInt and
            // is reported through failed.
            val file = File(directory, "$fileIndex.fit")
            try {
                directory.mkdirs()
                var received = 0L
                // Progress receives the running total rather than each delta; deltas of 512 and
                // 512 report 512 and then 1024.
                downloadFile(fileIndex.toInt(), file) { delta, _ -> received += delta; progress(received) }
            } catch (e: Exception) {
                failed(e.message)
                return@launchSupervised
            }
            done(file)
        }

    override fun archiveFile(fileIndex: String, callback: DeviceDataRecord.ArchiveCallback) =
        scope.launchSupervised {
            try {
                // A non-numeric index or a transport failure goes to onArchiveFailed, and
                // onArchived is not called.
                archiveFile(fileIndex.toInt())
            } catch (e: Exception) {
                callback.onArchiveFailed(fileIndex, e.message)
                return@launchSupervised
            }
            callback.onArchived(fileIndex)
        }

    override fun downloadDeviceXml(callback: DeviceDataRecord.DownloadCallback) =
        readDeviceXml(callback::onProgress, callback::onDownloaded, callback::onFailure)

    override fun requestDeviceXml(listener: DeviceDataRecord.XmlDownloadListener) =
        readDeviceXml(listener::onProgress, listener::onDownloaded, listener::onFailure)

    override fun setCallback(callback: DeviceDataRecord.Callback) {
        // Setting the callback starts a device XML read at once; its direct callbacks are no-ops,
        // so results reach only the stored callback.
        xmlCallback = callback
        readDeviceXml({ _, _ -> }, {}, {})
    }

    /** Reads the device XML, the listed file of data type 8, sub-type 255, and tells the callback set too. */
    private fun readDeviceXml(progress: (Long, Long) -> Unit, done: (ByteArray) -> Unit, failed: (String?) -> Unit) =
        scope.launchSupervised {
            // The callback is captured once at the start, so a callback set during the read does
            // not receive this read's events.
            val watcher = xmlCallback
            val xml = try {
                // Lists without a filter and takes the first entry with data type 8 whose firstKey
                // is 255; if none matches, FILE_INDEX_DOES_NOT_EXIST is reported to both
                // callbacks.
                val entry = listFiles(UploadFilterMode.NO_FILTER)
                    .firstOrNull { it.dataType == DEVICE_XML_DATA_TYPE && it.firstKey == DEVICE_XML_SUB_TYPE }
                    ?: throw FileTransferException(Reason.FILE_INDEX_DOES_NOT_EXIST, "The device lists no device XML")
                var received = 0L
                readFile(entry.index) { delta, total ->
                    received += delta
                    progress(received, total.toLong())
                    watcher?.onProgress(received, total.toLong())
                }
            } catch (e: Exception) {
                failed(e.message)
                watcher?.onFailure(e.message)
                return@launchSupervised
            }
            // Stored before the callbacks run, so getData already returns the new XML while they
            // execute.
            deviceXml = xml
            done(xml)
            watcher?.onContent(xml)
        }

    /** Sends the file whole (the file protocol has no append, so [append] changes nothing); the listener hears of it by [token]. */
    override fun send(token: String?, file: File, dataType: Byte, partNumber: Byte, destinationFolder: String?,
                      fileId: Long, append: Boolean, listener: FileTransferService.TransferCallback) =
        scope.launchSupervised {
            try {
                // dataType and partNumber are masked to unsigned; partNumber becomes the first
                // identifier byte and fileId the big identifier, with compression left at its
                // default.
                sentBytes = 0
                sendTypedFile(file, dataType.toInt() and 0xFF, partNumber.toInt() and 0xFF, destinationFolder, fileId) { delta, _ ->
                    sentBytes += delta
                    listener.onProgress(token, sentBytes)
                }
            } catch (e: FileTransferException) {
                // A FileTransferException is passed to onError, and onComplete is skipped.
                listener.onError(token, e)
                return@launchSupervised
            }
            listener.onComplete(token)
        }

    override fun getBytesSent(): Long = sentBytes

    /** The session's SystemEventReporter, handed in by GfdiDevice when the session starts. */
    internal var statusReporter: TransferBase? = null

    /** Tells the device how its sync ended, through the session's SystemEventReporter. */
    override fun sendOperationStatus(status: OperationStatus) {
        // Does nothing while no reporter has been set.
        statusReporter?.sendOperationStatus(status)
    }

    // endregion

    companion object {
        /**
         * Applied to each ReadTask as its wait limit.
         */
        private const val TIMEOUT_MS: Long = 60000

        const val MODE_UNCOMPRESSED: Byte = 0x1.toByte()
        const val MODE_COMPRESSED: Byte = 0x2.toByte()

        private const val NO_FLAGS = 0

        const val REPLACEMENT_CHAR = '\uFFFD'.code

        /**
         * Devices reporting a lower protocol version, including the default 0, get uncompressed
         * sends.
         */
        private const val MIN_COMPRESSION_PROTOCOL_VERSION = 150

        /**
         * getPayload keeps only the supported types with this data type.
         */
        private const val FIT_DATA_TYPE = 128

        // The device XML's data type and sub-type in the device's file directory (chosen).
        private const val DEVICE_XML_DATA_TYPE = 8
        /**
         * Paired with DEVICE_XML_DATA_TYPE when readDeviceXml searches the directory.
         */
        private const val DEVICE_XML_SUB_TYPE = 255
    }
}
