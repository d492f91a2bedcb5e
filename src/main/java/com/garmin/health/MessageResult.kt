package com.garmin.health

import com.garmin.proto.generated.GDISmartProto

/**
 * Result of a message exchange.
 *
 * @property isSuccessful Whether the message was successful.
 * @property error The error code, if any.
 * @property smart The [GDISmartProto.Smart] message, if any.
 */
data class MessageResult(
    val isSuccessful: Boolean = true,
    val error: Int? = null,
    var smart: GDISmartProto.Smart? = null
) {

    /**
     * Values for error. The class itself never sets error, so callers choose which code goes with
     * an unsuccessful result.
     */
    companion object {
        // Error codes used for [error]
        const val ERROR_CODE_1 = 1

        const val ERROR_CODE_2 = 2

        const val ERROR_CODE_3 = 3

        const val ERROR_CODE_4 = 4

        const val ERROR_CODE_5 = 5

        /**
         * SOURCE retention means the compiler discards this annotation, so nothing can see it at
         * runtime through reflection.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class SourceOnly
    }
}
