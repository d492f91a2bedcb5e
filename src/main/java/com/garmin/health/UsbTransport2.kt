/*
 * Gives the rest of the code block-level read and write access to one logical unit of a USB
 * storage device. read and write first make sure the geometry is known, then build a READ(10) or
 * WRITE(10) command. transfer runs that command through runCommand. If the status is not passed,
 * it fetches the sense data and throws the exception that senseException maps it to. runCommand
 * owns the reused command and status buffers and the rising tag that ties each status to its
 * command.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A SCSI logical unit of a USB mass-storage device, reached through the bulk-only transport: each
 * command goes out as a command block wrapper, its data moves in or out, and the command status
 * wrapper that follows is checked. A failed command is followed by REQUEST SENSE, whose answer is
 * thrown as the matching ScsiSenseException. Offsets are block numbers.
 */
internal class UsbTransport2(private val usbCommunication: UsbTransport, private val lun: Byte) : BlockDevice {
    /**
     * Reused for every command. runCommand zeroes it first, so any fields a command leaves unset
     * go out as 0.
     */
    private val cbw = ByteBuffer.allocate(CBW_SIZE)
    private val csw = ByteBuffer.allocate(CommandStatusWrapper.SIZE)
    /**
     * Each command takes a fresh tag, and its status must echo it. Past Int.MAX_VALUE the counter
     * wraps to a negative value, which still matches because both sides compare the same Int.
     */
    private var nextTag = 1
    /**
     * 0 means the geometry has not been read yet; ensureGeometry fills in both this field and
     * blockCount.
     */
    private var blockSize = 0
    private var blockCount = 0L

    override val sectorSize: Int
        get() {
            ensureGeometry()
            return blockSize
        }

    override val capacity: Long
        @Throws(IOException::class)
        get() {
            ensureGeometry()
            return blockCount
        }

    /**
     * INQUIRY, then READ CAPACITY for the block size and count, once.
     */
    @Throws(IOException::class)
    private fun ensureGeometry() {
        if (blockSize != 0) return
        val inquiry = ByteBuffer.allocate(INQUIRY_LENGTH.toInt())
        transfer(InquiryCommand(INQUIRY_LENGTH, lun), inquiry)
        // The data phase left the position at the end of the buffer, and clear rewinds it so
        // parsing starts at byte 0.
        inquiry.clear()
        val response = ScsiInquiryResponse.parse(inquiry)
        // Both the qualifier and the device type must be 0. Anything else stops here, before any
        // block command is sent.
        if (response.peripheralQualifier.toInt() != 0 || response.peripheralDeviceType.toInt() != 0) {
            throw IOException("unsupported SCSI device: $response")
        }
        val capacityData = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
        transfer(TrailerMessage(lun), capacityData)
        // The reply holds two big-endian ints: the last block address and then the block size. The
        // mask reads the address as unsigned, and the +1 turns it into a count. For example,
        // 0x0003FFFF gives 262144 blocks, and 0xFFFFFFFF gives 4294967296 rather than 0.
        blockCount = (capacityData.getInt(0).toLong() and 0xFFFFFFFFL) + 1
        blockSize = capacityData.getInt(4)
    }

    @Throws(IOException::class)
    override fun read(deviceOffset: Long, buffer: ByteBuffer) {
        ensureGeometry()
        // The whole remaining buffer goes out as one command, and on return its position has
        // advanced to its limit.
        transfer(BlockCommand(READ_10, AbstractCbwCommand.Direction.IN, deviceOffset, buffer.remaining()), buffer)
    }

    @Throws(IOException::class)
    override fun write(deviceOffset: Long, buffer: ByteBuffer) {
        ensureGeometry()
        transfer(BlockCommand(WRITE_10, AbstractCbwCommand.Direction.OUT, deviceOffset, buffer.remaining()), buffer)
    }

    /**
     * Nothing is buffered here: each write returns only after its status passed, and otherwise
     * transfer throws.
     */
    override fun flush() {}

    /**
     * Runs one command with its data phase and returns its status; a failed status is turned into
     * the sense exception.
     */
    @Throws(IOException::class)
    private fun transfer(command: AbstractCbwCommand, data: ByteBuffer?) {
        // Any status other than passed triggers REQUEST SENSE, and its 18-byte reply becomes the
        // thrown exception.
        if (runCommand(command, data) != CommandStatusWrapper.STATUS_PASSED) {
            val sense = ByteBuffer.allocate(SENSE_LENGTH.toInt())
            if (runCommand(RequestSenseCommand(SENSE_LENGTH, lun), sense) != CommandStatusWrapper.STATUS_PASSED) {
                throw IOException("REQUEST SENSE failed")
            }
            throw senseException(Response(sense))
        }
    }

    private fun runCommand(command: AbstractCbwCommand, data: ByteBuffer?): Int {
        command.tag = nextTag++
        cbw.clear()
        java.util.Arrays.fill(cbw.array(), 0)
        command.writeTo(cbw)
        // Rewinds to position 0 with the limit at the full 31 bytes, so bulkWrite sends the whole
        // wrapper wherever writeTo left the position.
        cbw.clear()
        if (usbCommunication.bulkWrite(cbw) != CBW_SIZE) {
            throw IOException("writing the command block failed")
        }
        // The data phase covers dataTransferLength bytes from the buffer's position. A duplicate
        // carries the narrowed limit, so the caller's own limit is untouched. Partial transfers
        // loop. A transfer that moves nothing aborts and reports the count so far, such as
        // stopping after 1536 of 4096 bytes.
        if (data != null && command.dataTransferLength > 0) {
            val end = data.position() + command.dataTransferLength
            val part = data.duplicate()
            part.limit(end)
            while (part.hasRemaining()) {
                val moved = if (command.direction == AbstractCbwCommand.Direction.IN) {
                    usbCommunication.bulkRead(part)
                } else {
                    usbCommunication.bulkWrite(part)
                }
                if (moved <= 0) throw IOException("bulk transfer stopped after ${part.position() - data.position()} bytes")
            }
            // Only the duplicate moved, so this marks the bytes as consumed on the caller's
            // buffer.
            data.position(end)
        }
        csw.clear()
        if (usbCommunication.bulkRead(csw) != CommandStatusWrapper.SIZE) {
            throw IOException("reading the command status failed")
        }
        csw.clear()
        val status = CommandStatusWrapper()
        status.readFrom(csw)
        // A different tag means this status belongs to another command, so the exchange is
        // abandoned.
        if (status.getTag() != command.tag) {
            throw IOException("command status tag ${status.getTag()} does not match ${command.tag}")
        }
        return status.getStatus().toInt()
    }

    /**
     * READ(10) or WRITE(10): a big-endian block address and block count.
     */
    private inner class BlockCommand(
        private val opcode: Byte,
        direction: Direction,
        private val block: Long,
        length: Int,
    ) : AbstractCbwCommand(length, direction, lun, 10) {
        /**
         * The ten-byte command block is laid out as: opcode, a zero flags byte, the 4-byte
         * address, a zero group byte, then the 2-byte count. The control byte stays 0 from the
         * buffer fill.
         */
        override fun writeTo(buffer: ByteBuffer) {
            super.writeTo(buffer)
            buffer.put(opcode)
            buffer.put(0)
            buffer.order(ByteOrder.BIG_ENDIAN)
            buffer.putInt(block.toInt())
            buffer.put(0)
            // The transfer length is counted in blocks: a 4096-byte buffer on 512-byte blocks
            // sends 8.
            buffer.putShort((dataTransferLength / blockSize).toShort())
        }
    }

    companion object {
        private const val CBW_SIZE = 31
        private const val INQUIRY_LENGTH: Byte = 36
        private const val SENSE_LENGTH: Byte = 18
        private const val READ_10: Byte = 0x28
        private const val WRITE_10: Byte = 0x2A

        /**
         * The error a sense key, refined by its additional sense code, stands for.
         */
        fun senseException(response: Response): ScsiSenseException {
            // Masking to 0..255 lets byte values above 0x7F compare correctly against the
            // constants below.
            val asc = response.getAsc().toInt() and 0xFF
            val ascq = response.getAscq().toInt() and 0xFF
            // Key 0x02 with code 0x04 and qualifier 0x01 gives NotReadyException2. Key 0x02 with
            // code 0x3A gives StorageMediaNotInsertedException, whatever the qualifier. Keys
            // without a case of their own, such as 0x00, 0x01, 0x09 and 0x0C, fall through to a
            // StorageMediumException that names the key.
            return when (response.getSenseKey().toInt()) {
                0x02 -> when {
                    asc == 0x3A -> StorageMediaNotInsertedException(response)
                    asc == 0x04 && ascq == 0x01 -> NotReadyException2(response)
                    asc == 0x04 && ascq == 0x03 -> ManualInterventionException(response)
                    asc == 0x08 -> DeviceCommunicationException(response)
                    else -> NotReadyException(response)
                }
                0x03 -> StorageMediumException(response)
                0x04 -> HardwareErrorException(response)
                0x05 -> IllegalCommandException(response)
                0x06 -> when (asc) {
                    0x28 -> DeviceReinitException(response)
                    0x29 -> DevicePowerCycleException(response)
                    else -> UnitAttentionException(response)
                }
                0x07 -> MediumProtectedException(response)
                0x08 -> BlankMediumCheckException(response)
                0x0A -> CopyAbortedException(response)
                0x0B -> CommandAbortedException(response)
                0x0D -> VolumeOverflowException(response)
                0x0E -> MiscompareException(response)
                else -> StorageMediumException(response, "Sense key ${response.getSenseKey()}")
            }
        }
    }
}
