/*
 * Lets callers set a maximum payload size on a message transport and reset it.
 */
package com.garmin.health

interface TransferLimits : MessageTransport {
    fun setLimit(maxPayloadSize: Int)
    fun reset()
}
