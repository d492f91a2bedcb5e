package com.garmin.health

import java.nio.ByteBuffer

/**
 * An Inquiry command returns information about the logical unit.
 * The response to this inquiry is the standard INQUIRY Data format.
 *
 */
internal class InquiryCommand(
		private val allocationLength:Byte,
		lun:Byte
) : AbstractCbwCommand(allocationLength.toInt(), AbstractCbwCommand.Direction.IN, lun, COMMAND_LENGTH) {
	companion object {
		private const val OPCODE: Byte = 0x12
		private const val COMMAND_LENGTH: Byte = 6
	}

	/**
	 * After the header from super, writes opcode, a reserved byte, page code 0, another reserved
	 * byte and the allocation length.
	 */
	override fun writeTo(buffer: ByteBuffer) {
		super.writeTo(buffer)
		buffer.put(OPCODE)
		buffer.put(0x0.toByte()) //reserved
		buffer.put(0x0.toByte()) //page code
		buffer.put(0x0.toByte()) //reserved
		buffer.put(allocationLength)
	}

}
