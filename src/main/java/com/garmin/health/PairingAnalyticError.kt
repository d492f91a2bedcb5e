/*
 * Turns a pairing OperationException into an analytics record by mapping its error code to an
 * error group, an error domain and optional extra text. fromPairingError starts from network-group
 * and connecting-domain defaults, overrides them for each listed code, then builds a single
 * message string from the failure code and the extra text. The stack trace field is always left
 * empty by this factory.
 */
package com.garmin.health

/**
 * When built by fromPairingError, errorGroupName holds the group string and errorType holds the
 * domain string.
 */
data class PairingAnalyticError(
    val errorGroupName: String,
    val errorType: String,
    val errorMessage: String,
    val errorStackTrace: String
) {

    /**
     * Domains and groups are reported as the literal strings below; most groups are lowercase, but
     * jsonParsingException keeps camel case.
     */
    companion object {
        // Error Domains
        private const val DEVICE_CONNECTING_DOMAIN = "com.garmin.deviceConnectingDomain"
        private const val DEVICE_RESETTING_DOMAIN = "com.garmin.deviceResettingDomain"
        private const val DEVICE_REGISTERING_DOMAIN = "com.garmin.deviceRegisteringDomain"
        private const val DEVICE_SYNCING_DOMAIN = "com.garmin.deviceSyncingDomain"
        private const val DEVICE_PAIRING_OTHER_DOMAIN = "com.garmin.devicePairingOtherDomain"

        // Error Groups
        private const val BAD_BLUETOOTH = "badbluetooth"
        private const val CONNECTING_DEVICE_TIMEOUT = "connectingdevicetimeout"
        private const val CONNECTING_FAILURE = "connectingfailure"
        private const val DISCONNECTED_DEVICE = "disconnecteddevice"
        private const val NETWORK = "network"
        private const val PASSKEY_TIMEOUT = "passkeytimeout"
        private const val RESET_FAILURE = "resetfailure"
        private const val SYNC_FAILURE = "syncfailure"
        private const val PAIR_ABORTED = "pairaborted"
        private const val DEVICE_REGISTRATION_FAILURE = "deviceregistrationfailure"
        private const val JSON_PARSING_EXCEPTION = "jsonParsingException"
        private const val DEVICE_INFO_NULL = "deviceinfonull"
        private const val DEVICE_XML_DOWNLOAD_FAILURE = "devicexmldownloadfailure"
        private const val OTHER_FATAL = "otherfatal"
        private const val DISCOVERY_FAILURE = "discoveryfailure"

        /**
         * Example: BAD_BLUETOOTH yields group badbluetooth, the connecting domain and Extra Info =
         * [none].
         */
        fun fromPairingError(pairingError: OperationException): PairingAnalyticError {
            val pairingFailure = pairingError.errorCode
            // failureCode is preferred; when it is null, the errorCode's string form is used
            // instead.
            var message: String? = pairingError.failureCode?.toString() ?: pairingError.errorCode.toString()
            // These defaults apply to codes that set only the group (BAD_BLUETOOTH,
            // PASSKEY_TIMEOUT, CONNECTION_TIMED_OUT, CONNECTION_FAILURE) and to any code not
            // matched below.
            var errorGroup = NETWORK
            var errorDomain = DEVICE_CONNECTING_DOMAIN
            // Additional info when supported for different kind of error
            var additionalInfo: String? = null
            // The branches only assign values; a code absent from this when keeps the defaults and
            // has no extra info.
            when (pairingFailure) {
                ErrorCode.BAD_BLUETOOTH -> errorGroup = BAD_BLUETOOTH
                ErrorCode.PASSKEY_TIMEOUT -> errorGroup = PASSKEY_TIMEOUT
                ErrorCode.CONNECTION_TIMED_OUT -> errorGroup = CONNECTING_DEVICE_TIMEOUT
                ErrorCode.CONNECTION_FAILURE -> errorGroup = CONNECTING_FAILURE
                ErrorCode.DISCONNECTION -> {
                    // Set explicitly even though it equals the default domain.
                    errorDomain = DEVICE_CONNECTING_DOMAIN
                    errorGroup = DISCONNECTED_DEVICE
                    additionalInfo = "Device disconnected during pairing"
                }
                ErrorCode.RESET_FAILURE -> {
                    errorDomain = DEVICE_RESETTING_DOMAIN
                    errorGroup = RESET_FAILURE
                    additionalInfo = "Reset operation failed"
                }
                ErrorCode.DEVICE_INFO_OBJ_NULL -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = DEVICE_INFO_NULL
                    additionalInfo = "Device info object (created after handshake) is NULL"
                }
                ErrorCode.INVALID_UNIT_ID -> {
                    errorDomain = DEVICE_REGISTERING_DOMAIN
                    errorGroup = DEVICE_REGISTRATION_FAILURE
                    additionalInfo = "Invalid device unit id during registration"
                }
                ErrorCode.HTTP_CONFLICT_409 -> {
                    errorDomain = DEVICE_REGISTERING_DOMAIN
                    errorGroup = DEVICE_REGISTRATION_FAILURE
                    additionalInfo = "HTTP_CONFLICT_409 during registration"
                }
                ErrorCode.HTTP_INTERNAL_ERROR_500 -> {
                    errorDomain = DEVICE_REGISTERING_DOMAIN
                    errorGroup = DEVICE_REGISTRATION_FAILURE
                    additionalInfo = "HTTP_INTERNAL_ERROR_500 during registration"
                }
                // Placed in the registration-failure group but under the other domain, unlike the
                // unit-id and HTTP cases, which use the registering domain.
                ErrorCode.NULL_OR_EMPTY_DEVICE_XML_BYTES -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = DEVICE_REGISTRATION_FAILURE
                    additionalInfo = "NULL_OR_EMPTY_DEVICE_XML_BYTES during registration"
                }
                // No extra info is set here, so the message ends with [none]; OTHER_FATAL behaves
                // the same way.
                ErrorCode.XML_DOWNLOAD_FAILURE -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = DEVICE_XML_DOWNLOAD_FAILURE
                }
                ErrorCode.JSON_PARSING_EXCEPTION -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = JSON_PARSING_EXCEPTION
                    additionalInfo = "Error parsing JSON during pairing server operations"
                }
                // Shares the NETWORK group with ErrorCode.NETWORK, and only the extra text tells
                // them apart; both use the other domain instead of the connecting default.
                ErrorCode.NO_INTERNET_CONNECTION -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = NETWORK
                    additionalInfo = "No internet connection"
                }
                ErrorCode.NETWORK -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = NETWORK
                    additionalInfo = "General network error"
                }
                ErrorCode.SYNC_FAILURE -> {
                    errorDomain = DEVICE_SYNCING_DOMAIN
                    errorGroup = SYNC_FAILURE
                    additionalInfo = "Sync failed at the end of the pairing setup"
                }
                ErrorCode.ABORTED -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = PAIR_ABORTED
                    additionalInfo = "User aborted the pairing setup"
                }
                ErrorCode.OTHER_FATAL -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = OTHER_FATAL
                }
                ErrorCode.DISCOVERY_FAILURE -> {
                    errorDomain = DEVICE_PAIRING_OTHER_DOMAIN
                    errorGroup = DISCOVERY_FAILURE
                    additionalInfo = "Failed to Discover device"
                }
            }
            // Construct the final errorMessage
            message = StringBuilder("Failure Code = [")
                .append(message)
                .append("] - Extra Info = [")
                .append(additionalInfo ?: "none")
                .append(']')
                .toString()

            // For ABORTED with a null failureCode, the message reads Failure Code = [errorCode as
            // a string] - Extra Info = [User aborted the pairing setup]. The record gets group
            // pairaborted, domain com.garmin.devicePairingOtherDomain and an empty stack trace.
            return PairingAnalyticError(errorGroup, errorDomain, message, "")
        }
    }
}
