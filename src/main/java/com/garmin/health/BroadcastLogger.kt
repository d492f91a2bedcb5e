/*
 * Builds one debug message from a broadcast's action and extras and writes it to the given slf4j
 * logger, prefixed with a fixed tag.
 */
package com.garmin.health

import android.os.Bundle
import org.slf4j.Logger

/**
 * Logs received broadcasts together with their extras.
 */
class BroadcastLogger {
    companion object {
        const val broadcastTag = "#receivedBroadcast"

        @JvmStatic
        @JvmOverloads
        fun logBroadcast(
            logger: Logger,
            action: String?,
            extras: Bundle?,
            opName: String? = null,
        ) {
            val messageBuilder = StringBuilder()
            // The message starts with an optional "[opName]", then " action:", so a null action
            // shows as "null".
            opName?.let { messageBuilder.append("[$opName]") }
            messageBuilder.append(" $action:")
            // Each extra gets its own indented line as key (value) (class name); a null value
            // leaves an empty indented line, and a null bundle gives "no extras".
            extras?.let {
                for (eachKey in it.keySet()) {
                    messageBuilder.append("\n  ")
                    val value = it[eachKey]
                    if (value != null) {
                        messageBuilder.append(
                            String.format(
                                "%s (%s) (%s)",
                                eachKey,
                                value.toString(),
                                value.javaClass.name,
                            )
                        )
                    }
                }
            } ?: messageBuilder.append("no extras")

            logger.debug(broadcastTag + messageBuilder)
        }
    }
}
