package com.garmin.health;

import com.google.protobuf.MessageLite;

/**
 *
 * Formats protobuf messages.
 */
public class MessageFormatter {

    /**
     *
     * Return message represented as a string.
     * @param message Message to be formatted.
     * @return Formatted message.
     */
    public static String format(MessageLite message) {
        return message.toString();
    }
}
