/*
 * Builds a SCSI REQUEST SENSE command for an inbound bulk-only CBW. writeTo appends the six-byte
 * CDB after the base header, and getDynamicLength sizes the response from its additional-length
 * byte.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder

class RequestSenseCommand(
    private val allocationLength: Byte,
    lun: Byte,
) :
    AbstractCbwCommand(
        allocationLength.toInt(),
        AbstractCbwCommand.Direction.IN,
        lun,
        CDB_SIZE,
        true
    ) {

    public override fun getDynamicLength(buffer: ByteBuffer): Int {
        // Total length from the length byte that ends the response header
        buffer.order(ByteOrder.BIG_ENDIAN)
        // Byte 7 of the sense header counts the bytes after it, so the total is value + 8; e.g. a
        // value of 10 gives 18.
        return buffer[RESPONSE_HEADER_LENGTH] + RESPONSE_HEADER_LENGTH + 1
    }

    public override fun writeTo(buffer: ByteBuffer) {
        super.writeTo(buffer)
        buffer.put(RequestSenseCommandFactory.OPCODE)
        // CDB bytes 1 to 3 stay zero, and byte 4 carries the allocation length.
        buffer.put(0)
        buffer.put(0)
        buffer.put(0) // reserved field
        buffer.put(allocationLength)
    }

    companion object RequestSenseCommandFactory {
        private const val OPCODE: Byte = 0x03
        private const val CDB_SIZE: Byte = 0x06

        private const val RESPONSE_HEADER_LENGTH = 7
    }
}
