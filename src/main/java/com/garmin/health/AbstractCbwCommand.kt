/*
 * Holds the header fields of a command block wrapper and writes them to a ByteBuffer in
 * little-endian order. Subclasses pass the transfer length, direction, LUN and command-block
 * length to the constructor, and they may override writeTo and getDynamicLength.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class AbstractCbwCommand protected constructor(
    dCbwDataTransferLength: Int,
    direction: Direction,
    bCbwLun: Byte,
    bCbwcbLength: Byte,
    bCbwDynamicSize: Boolean = false
) {
    enum class Direction {
        IN, OUT, NONE
    }

    private val lun: Byte
    val direction: Direction
    var dataTransferLength: Int
    val isDynamicSize: Boolean
    var tag = 0
    var flags: Byte

    val cbLength: Byte

    init {
        this.dataTransferLength = dCbwDataTransferLength
        this.direction = direction
        flags = 0x00
        // Only IN sets bit 7, which gives flags 0x80 (-128 as a signed Byte). OUT and NONE leave
        // flags at 0x00.
        if (direction == Direction.IN) {
            flags = (1 shl 7).toByte()
        }
        this.lun = bCbwLun
        this.cbLength = bCbwcbLength
        this.isDynamicSize = bCbwDynamicSize
    }

    /**
     * Writes 15 bytes: the signature, tag and transfer length as 4-byte ints, then the flags, LUN
     * and cbLength bytes. The buffer is left in little-endian order for whatever the caller writes
     * next.
     */
    open fun writeTo(buffer: ByteBuffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putInt(SIGNATURE)
        buffer.putInt(tag)
        buffer.putInt(dataTransferLength)
        buffer.put(flags)
        buffer.put(lun)
        buffer.put(cbLength)
    }

    /**
     * If dynamic length possible override in subclass
     */
    open fun getDynamicLength(buffer: ByteBuffer): Int {
        // The base version always throws, so a subclass that sets isDynamicSize must override it.
        throw NotImplementedError("If dynamic length possible override in subclass")
    }

    companion object {
        private const val SIGNATURE = 0x43425355
    }
}
