/*
 * Exchanges a payload for a nullable error and nullable response, and exposes open state and chunk
 * sizes.
 */
package com.garmin.health

interface PacketChannel {
    val isOpen: Boolean
    val readChunkSize: Int
    val writeChunkSize: Int

    fun exchange(payload: ByteArray): Pair<FileTransferException?, ByteArray?>
}
