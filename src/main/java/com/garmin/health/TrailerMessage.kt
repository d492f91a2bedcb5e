/*
 * Builds an inbound CBW command of type 10 whose serialized form is the base class output followed
 * by one fixed trailer byte.
 */
package com.garmin.health

import java.nio.ByteBuffer

class TrailerMessage(
    lun: Byte
) : AbstractCbwCommand(
    headerSize,
    Direction.IN,
    lun,
    typeCode,
) {

    override fun writeTo(buffer: ByteBuffer) {
        super.writeTo(buffer)
        buffer.put(trailerByte)
    }

    companion object {
        private const val headerSize = 8
        private const val typeCode: Byte = 10
        private const val trailerByte: Byte = 37
    }
}
