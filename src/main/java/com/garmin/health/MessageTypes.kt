/*
 * Holds the numeric message type codes exchanged with a device and turns any code into a readable
 * label for logging. describe is a single lookup with a fallback. The four Mesg functions are
 * aliases that all delegate to MessageTypes2.createMesg, so for the same number they all return
 * whatever that factory gives.
 */
package com.garmin.health

@Suppress("MemberVisibilityCanBePrivate", "unused")
object MessageTypes {

    /**
     * describe labels this code "LTK Reconnect", so log output shows that text rather than the
     * constant's name.
     */
    const val RESERVED_5102: Int = 5102
    const val STK_BEGIN_GENERATION: Int = 5103
    const val CONFIRM_NUMBER: Int = 5104
    const val STK_RAND_NUMBER: Int = 5105
    const val STK_GENERATION_STATUS: Int = 5106
    const val LTK_KEY_DISTRIBUTION: Int = 5107
    const val SESSION_KEY_SKD_DISTRIBUTION: Int = 5108
    const val SESSION_KEY_VERIFICATION: Int = 5109
    const val SECURE_SESSION: Int = 5111
    const val OUT_OF_BAND_PASSKEY_DATA: Int = 5112

    /**
     * This is the largest value a 16-bit type code can hold. describe never consults it, so larger
     * numbers just get the unknown label.
     */
    const val MAX_MESSAGE_TYPE: Int = 0xFFFF

    /**
     * The general, FIT, settings and file-transfer codes sit in the 5000 to 5054 range. The secure
     * handshake codes above occupy 5101 to 5112.
     */
    const val ACKNOWLEDGEMENT: Int = 5000
    const val FIT_DEFINITION: Int = 5011
    const val FIT_DATA: Int = 5012
    const val DEVICE_INFORMATION: Int = 5024
    const val SET_DEVICE_SETTINGS: Int = 5026
    const val SYSTEM_EVENT: Int = 5030
    const val CONFIGURATION: Int = 5050
    const val CURRENT_TIME: Int = 5052
    const val DOWNLOAD_FILE: Int = 5002
    const val UPLOAD_FILE: Int = 5003
    const val FILE_DATA: Int = 5004
    const val CREATE_FILE: Int = 5005
    const val DELETE_FILE: Int = 5006
    const val DIRECTORY_FILTER: Int = 5007
    const val SET_FILE_FLAGS: Int = 5008
    const val CANCEL_FILE_TRANSFER: Int = 5022
    const val SUPPORTED_FILE_TYPES: Int = 5031
    const val COMPRESSED_FILE_DATA = 5054
    const val PROTOBUF_REQUEST = 5043
    const val PROTOBUF_RESPONSE = 5044
    const val CANCEL_PROTOBUF = 5045
    const val FILE_READY = 5009
    const val QUEUED_DOWNLOAD = 5027
    const val SYNC_REQUEST = 5037

    /**
     * Secure Messages
     */
    const val AUTH_NEGOTIATION_BEGIN = 5101

    /**
     * Maps a code to a fixed English label and always appends the number in parentheses. For
     * example, describe(5000) returns "Acknowledgement (5000)" and describe(1) returns "Unknown
     * Message (1)".
     */
    fun describe(type: Int): String {
        val name = when (type) {
            ACKNOWLEDGEMENT -> "Acknowledgement"

            AUTH_NEGOTIATION_BEGIN -> "Auth Negotiation Begin"
            RESERVED_5102 -> "LTK Reconnect"
            STK_BEGIN_GENERATION -> "STK Begin Generation"
            CONFIRM_NUMBER -> "Confirm Number"
            STK_RAND_NUMBER -> "STK Rand Number"
            STK_GENERATION_STATUS -> "STK Generation Status"
            LTK_KEY_DISTRIBUTION -> "LTK Key Distribution"
            SESSION_KEY_SKD_DISTRIBUTION -> "Session Key SKD Distribution"
            SESSION_KEY_VERIFICATION -> "Session Key Verification"
            // Branches written as hex literals match codes that have no named constant. They
            // compare as plain Int values, exactly like the named branches.
            0x13f6 -> "Passkey Redisplay"

            SECURE_SESSION -> "Secure Session"
            OUT_OF_BAND_PASSKEY_DATA -> "Out-of-Band Passkey Data"

            CONFIGURATION -> "Configuration"
            CURRENT_TIME -> "Current Time"
            DEVICE_INFORMATION -> "Device Information"
            FIT_DEFINITION -> "FIT Definition"
            FIT_DATA -> "FIT Data"

            // Each hex literal in these groups is a distinct value, so no two branches compete for
            // the same code, and branch order does not change any result.
            0x13b6 -> "LT Auto Start Tracking"
            0x13b7 -> "LT Auto Start Cancel"
            0x13b8 -> "LT Auto Start Failure"

            0x139b -> "Ephemeris Data Request"
            0x139c -> "Ephemeris Data"
            0x13a4 -> "Ephemeris EPO Request"
            0x13a5 -> "Ephemeris EPO Data"
            0x1396 -> "Weather Request"
            0x1397 -> "Weather Alert"
            0x1398 -> "LT Tracking Request"
            0x13a1 -> "LT Stop Tracking"
            0x139f -> "Battery Status"

            COMPRESSED_FILE_DATA -> "Compressed File Data"

            DOWNLOAD_FILE -> "Download File"
            UPLOAD_FILE -> "Upload File"
            FILE_DATA -> "File Data"
            CREATE_FILE -> "Create File"
            DELETE_FILE -> "Delete File"
            DIRECTORY_FILTER -> "Directory Filter"
            SET_FILE_FLAGS -> "Set File Flags"
            CANCEL_FILE_TRANSFER -> "Cancel File Transfer"
            SUPPORTED_FILE_TYPES -> "Supported File Types"
            QUEUED_DOWNLOAD -> "Queued Download"
            FILE_READY -> "File Ready"
            SYNC_REQUEST -> "Sync Request"
            SET_DEVICE_SETTINGS -> "Set Device Settings"

            0x13a9 -> "GNCS Notification Source"
            0x13aa -> "GNCS Control Point"
            0x13ab -> "GNCS Data Source"
            0x13ac -> "GNCS Notification Service Subscription"

            0x13af -> "Find My Phone"
            0x13b0 -> "Cancel Find My Phone"
            0x13b1 -> "Music Control"
            0x13b2 -> "Music Control Capabilities"
            PROTOBUF_REQUEST -> "Protobuf Request"
            PROTOBUF_RESPONSE -> "Protobuf Response"
            CANCEL_PROTOBUF -> "Cancel Protobuf"

            // Any code not listed, including negative numbers and values above MAX_MESSAGE_TYPE,
            // falls through to the unknown label instead of throwing.
            SYSTEM_EVENT -> "System Event"
            else -> "Unknown Message"
        }

        // Keeping the raw number in the output lets an unknown label still show which value
        // arrived.
        return "$name ($type)"
    }

    /** The FIT message factory for the Java message classes that name it here; see [MessageTypes2]. */
    @JvmStatic
    fun createMesg(globalNum: Int): Mesg = MessageTypes2.createMesg(globalNum)

    @JvmStatic
    fun getMesg(globalNum: Int): Mesg = MessageTypes2.createMesg(globalNum)

    /**
     * This is another alias of the same call. It returns a Mesg, not a type code, despite its
     * name.
     */
    @JvmStatic
    fun getMessageType(globalNum: Int): Mesg = MessageTypes2.createMesg(globalNum)

    /**
     * This is the last alias. It behaves identically to createMesg for every input.
     */
    @JvmStatic
    fun fromNumber(globalNum: Int): Mesg = MessageTypes2.createMesg(globalNum)
}
