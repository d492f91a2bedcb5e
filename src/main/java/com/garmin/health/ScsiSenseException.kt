package com.garmin.health

import java.io.IOException

/**
 * The message is msg followed by ASC and ASCQ as decimal numbers. The sense key is not part of it.
 */
open class ScsiSenseException(
    response: Response?,
    msg: String,
) : IOException("$msg${formatSense(response)}") {

    // Sense key, additional sense code and its qualifier of the failed response, 0 without a response.
    val senseKey: Byte = response?.getSenseKey() ?: 0

    val asc: Byte = response?.getAsc() ?: 0

    val ascq: Byte = response?.getAscq() ?: 0

    companion object {
        private fun formatSense(response: Response?): String {
            // Without a response, the message is msg unchanged.
            if (response == null) return ""

            return " (ASC: ${response.getAsc()}, ASCQ: ${response.getAscq()})"
        }
    }
}
