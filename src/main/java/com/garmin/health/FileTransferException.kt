package com.garmin.health

import java.util.concurrent.CancellationException

/**
 * Exception thrown when a file transfer operation fails.
 */
class FileTransferException(
    /**
     * Reason the operation was aborted
     */
    val reason: Reason,
    message: String?,
    cause: Throwable?
) : Exception(message ?: "Operation failed: $reason", cause) {
    /**
     * Reasons for a file transfer being aborted
     */
    enum class Reason {
        /**
         * The file's index is not able to be accessed.
         */
        FILE_INDEX_NOT_READABLE,

        /**
         * Requested data exceeds the size of the file.
         */
        DATA_REQUESTED_EXCEEDS_FILE_SIZE,

        /**
         * There is not enough space on the device to accommodate the operation.
         */
        NOT_ENOUGH_SPACE,

        /**
         * The operation requested is not supported by the current device.
         */
        NOT_SUPPORTED,

        /**
         * There are no free index slots for the requested file type.
         */
        NO_SLOTS_FOR_TYPE,

        /**
         * The device does not have enough space for the size of the file requested for the given type.
         */
        NOT_ENOUGH_SPACE_FOR_FILE_TYPE,

        /**
         * The requested file index does not exist.
         */
        FILE_INDEX_DOES_NOT_EXIST,

        /**
         * The file's index could not be written.
         */
        FILE_INDEX_NOT_WRITABLE,

        /**
         * The request was invalid.
         */
        INVALID_REQUEST,

        /**
         * The device is not ready for the operation.
         */
        NOT_READY,

        /**
         * The data transfer could not complete successfully, due to a CRC mismatch.
         */
        CRC_MISMATCH,

        /**
         * The current operation was cancelled by the remote device.
         */
        CANCELLED_BY_DEVICE,

        /**
         * The data for an offset did not match its expected position.
         */
        OFFSET_MISMATCH,

        /**
         * Compression failed.
         */
        COMPRESSION_ERROR,

        /**
         * The number of data packets received was different than the number expected.
         */
        UNEXPECTED_PACKET_COUNTER,

        /**
         * The operation timed out.
         */
        TIMEOUT,

        /**
         * The current operation was cancelled by the local app.
         */
        CANCELLED_BY_APP,

        /**
         * Indicates there is already a transfer in progress.
         */
        TRANSFER_IN_PROGRESS,

        /**
         * A GFDI message was malformed and unable to be processed.
         */
        MALFORMED_GFDI_MESSAGE,

        /**
         * Catch-all reason; the Throwable constructor picks it for every cause that is not a
         * cancellation.
         */
        INTERNAL_ERROR
    }

    constructor(reason: Reason, message: String) : this(reason, message, null)
    /**
     * Coroutine cancellation also matches, because kotlinx CancellationException is this same
     * class on the JVM.
     */
    constructor(cause: Throwable) : this(
        reason = if (cause is CancellationException) {
            Reason.CANCELLED_BY_APP
        } else {
            Reason.INTERNAL_ERROR
        },
        message = null,
        cause = cause
    )

    /**
     * Builds the same text the primary constructor makes from a null message.
     */
    constructor(reason: Reason) : this(reason, message = "Operation failed: $reason")
    /**
     * A null message gives "Operation failed: <reason>", not the cause's own message.
     */
    constructor(reason: Reason, cause: Throwable) : this(reason, null, cause)
}
