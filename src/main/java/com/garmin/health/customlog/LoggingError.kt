package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper

/**
 * Represents various errors that could occur using the logging API.
 */
enum class LoggingError : Parcelable {

    NOT_LICENSED,
    TYPE_UNAVAILABLE,
    DEVICE_DISCONNECTED,
    INVALID_IDENTIFIER,
    INVALID_INTERVAL,
    LOGGING_NOT_READY_RESETTING,
    BUSY_SETUP,
    BUSY_SYNCING,

    /** Unknown error was reported */
    UNKNOWN,

    /** Unknown error was reported with an exception thrown */
    UNKNOWN_WITH_EXCEPTION,

    /** An unexpected null response was received */
    UNKNOWN_NULL_RESPONSE,

    /** The service became disconnected unexpectedly. */
    SERVICE_DISCONNECTED,

    /** An operation timed out. */
    TIMEOUT;

    companion object CREATOR : Parcelable.Creator<LoggingError> {
        /**
         * LOGGING_OFF and LOGGING_ON are not errors and give null. Any other state name has
         * "ERROR_" removed and is looked up by name, so a state named ERROR_TIMEOUT would give
         * TIMEOUT.
         */
        fun getLoggingError(legacyLoggingStatus: LegacyLoggingStatus): LoggingError? {
            return if (legacyLoggingStatus.state != LegacyLoggingStatus.State.LOGGING_OFF &&
                legacyLoggingStatus.state != LegacyLoggingStatus.State.LOGGING_ON
            ) {
                var error = legacyLoggingStatus.state.name
                if (error.contains("ERROR_")) {
                    error = error.replace("ERROR_", "")
                }
                // valueOf throws when no constant has that name, and that case returns null rather
                // than propagating.
                try {
                    valueOf(error)
                } catch (exception: Exception) {
                    null
                }
            } else {
                null
            }
        }

        override fun createFromParcel(parcel: Parcel): LoggingError {
            // If the parcel yields no value, this throws instead of returning null.
            return ParcelHelper.readEnum(parcel, LoggingError::class.java)!!
        }

        override fun newArray(size: Int): Array<LoggingError?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelHelper.writeEnum(parcel, this)
    }
}
