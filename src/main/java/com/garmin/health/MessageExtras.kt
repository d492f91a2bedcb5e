/*
 * Defines shared string keys for a message's sender, sender person and text.
 */
package com.garmin.health

object MessageExtras {
    const val SENDER = "sender"
    const val SENDER_PERSON = "sender_person"
    const val TEXT = "text"
}
