/*
 * Maps integer response codes to named values, and fromCode does the reverse lookup.
 */
package com.garmin.health

/**
 * Response codes, looked up by their raw value.
 */
enum class ResponseCode(val code: Int) {
    NO_ERROR(0),

    UNKNOWN_REQUEST_ID(100),

    DUPLICATE_PACKET(101),

    MISSING_PACKET(102),

    EXCEEDED_PROTOBUF_LENGTH(103),

    PARSE_ERROR(200),

    UNKNOWN_PROTOBUF_MESSAGE(201);

    /**
     * `true` for [NO_ERROR] and [DUPLICATE_PACKET], `false` otherwise.
     */
    val isAcceptable: Boolean
        get() = this == NO_ERROR || this == DUPLICATE_PACKET

    companion object {
        /**
         * For example, fromCode(101) gives DUPLICATE_PACKET and fromCode(300) gives null. A new
         * constant returns null here until it gets its own branch.
         */
        fun fromCode(rawValue: Int): ResponseCode? {
            return when (rawValue) {
                NO_ERROR.code -> NO_ERROR
                UNKNOWN_REQUEST_ID.code -> UNKNOWN_REQUEST_ID
                DUPLICATE_PACKET.code -> DUPLICATE_PACKET
                MISSING_PACKET.code -> MISSING_PACKET
                EXCEEDED_PROTOBUF_LENGTH.code -> EXCEEDED_PROTOBUF_LENGTH
                PARSE_ERROR.code -> PARSE_ERROR
                UNKNOWN_PROTOBUF_MESSAGE.code -> UNKNOWN_PROTOBUF_MESSAGE
                else -> null
            }
        }
    }
}
