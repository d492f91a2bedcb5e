/*
 * Collects the enums the sync library uses to report how a sync went. They cover numbered error
 * codes with a fixed message and a settable description, the progress-visibility policy, device
 * transfer failures, the acknowledgement for a delivered message, and the reasons a sync is
 * refused.
 */
package com.garmin.android.lib.connectdevicesync;

/**
 * Codes and reasons that the sync library reports with a failed, denied or partly visible sync.
 */
public final class DeviceSyncErrors
{
    private DeviceSyncErrors()
    {
    }

    /**
     * Why a sync failed; {@link #getCode()} and {@link #getMessage()} go into the result extras.
     */
    public enum ErrorCode
    {
        /**
         * The codes run from 0 upward in declaration order with no gaps. getCode returns the
         * number given here, not the ordinal, so reordering the constants would keep each code.
         */
        NO_ERROR(0, "No error"),
        INTERNAL_EXCEPTION(1, "Internal exception"),
        SYNC_CANCELLED(2, "Sync cancelled"),
        REMOTE_DEVICE_EXCEPTION(3, "Remote device exception"),
        REMOTE_DEVICE_DISCONNECTED(4, "Remote device disconnected"),
        TEMP_FILE_READ_FAILED(5, "Temp file read failed"),
        TEMP_FILE_WRITE_FAILED(6, "Temp file write failed"),
        NO_NETWORK_CONNECTIVITY(7, "No network connectivity"),
        INVALID_USER_CREDENTIAL(8, "Invalid user credential"),
        SERVER_ENDPOINTS_NOT_FOUND(9, "Server endpoints not found"),
        EMPTY_SERVER_ENDPOINTS_DEFINITION(10, "Empty server endpoints definition"),
        INVALID_SERVER_ENDPOINT(11, "Invalid server endpoint"),
        NO_RESPONSE_ON_UPLOAD_CONFIG(12, "No response on upload config"),
        EMPTY_SERVER_RESPONSE(13, "Empty server response"),
        UNEXPECTED_SERVER_RESPONSE(14, "Unexpected server response"),
        SERVER_FAILURE_RESPONSE_RECEIVED(15, "Server failure response received"),
        JSON_EXCEPTION(16, "JSON exception"),
        CONTENT_DOES_NOT_EXIST(17, "Content does not exist"),
        DOWNLOAD_QUEUE_BROWSE_FAILED(18, "Download queue browse failed"),
        DEVICE_MESSAGE_DOWNLOAD_FAILED(19, "Device message download failed"),
        SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED(20, "Software update file download failed"),
        INVALID_SOFTWARE_UPDATE_FILE_URL(21, "Invalid software update file URL"),
        OMT_EXCEPTION_MESSAGE(22, "OMT exception"),
        // Chosen here (TimeSyncStrategy's analytics name them without a number).
        SYNC_NOT_ENABLED(23, "Sync not enabled"),
        SYNC_STATUS_CHECK_FAILED(24, "Sync status check failed");

        private final int code;
        private final String message;
        /** The detail last recorded with this code (the upload settings store one per device). */
        private volatile String description;

        ErrorCode(int code, String message)
        {
            this.code = code;
            this.message = message;
            // The description starts out as the fixed message, so getDescription returns the
            // message until setMessage records a detail.
            this.description = message;
        }

        public int getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }

        public String getDescription()
        {
            return description;
        }

        /**
         * Sets the description that getDescription returns; getMessage keeps the text given at
         * declaration. Each constant is a single instance in the process, so every caller sees the
         * latest value, and volatile makes it visible across threads.
         */
        public void setMessage(String description)
        {
            this.description = description;
        }
    }

    /** When the host shows the progress of a sync. */
    public enum ProgressVisibility
    {
        INVISIBLE,
        SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND,
        ALWAYS_SHOW_PROGRESS;

        /**
         * The code is the ordinal: INVISIBLE is 0, SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND is 1 and
         * ALWAYS_SHOW_PROGRESS is 2, so reordering the constants changes the codes.
         */
        public int getCode()
        {
            return ordinal();
        }

        /** The constant of that name, or {@code fallback} for a null or unknown name. */
        public static ProgressVisibility fromName(String name, ProgressVisibility fallback)
        {
            // Names must match exactly, including case, so "invisible" gives the fallback. Unlike
            // valueOf, this method never throws.
            if (name != null) {
                for (ProgressVisibility value : values()) {
                    if (value.name().equals(name)) {
                        return value;
                    }
                }
            }
            return fallback;
        }
    }

    /** A failure that the remote device reported for a file transfer. */
    public enum DeviceFailure
    {
        DEFAULT_FAILURE,
        FILE_NOT_FOUND,
        CAN_NOT_READ_FROM_FILE,
        REMOTE_DEVICE_ABORT_FILE_TRANSFER,
        REMOTE_DEVICE_CAN_NOT_WRITE_TO_FILE,
        REMOTE_DEVICE_CRC_ERROR,
        REMOTE_DEVICE_INVALID_REQUEST,
        REMOTE_DEVICE_NOT_ENOUGH_SPACE,
        REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE,
        REMOTE_DEVICE_NOT_READY,
        REMOTE_DEVICE_NO_SLOTS_FOR_FILE_TYPE
    }

    /**
     * What the device made of a message it was sent, acknowledged to the message source. The
     * values are chosen here: the source only stores them with the message.
     */
    public enum DeviceError
    {
        RECEIVED("RECEIVED"),
        ERROR("ERROR");

        private final String value;

        DeviceError(String value)
        {
            // For both constants the value equals the constant's name, so getValue and name()
            // agree.
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    /** Why a requested sync was not started. */
    public enum SyncDenialReason
    {
        DENIED_SYNC_CURRENTLY_IN_PROGRESS,
        DENIED_INVALID_USER_CREDENTIAL,
        DENIED_DEVICE_NOT_CONNECTED,
        DENIED_DEVICE_HANDSHAKE_NOT_COMPLETED,
        DENIED_APP_WILL_HANDLE_SYNC,
        DENIED_NO_INTERNET_CONNECTIVITY
    }
}
