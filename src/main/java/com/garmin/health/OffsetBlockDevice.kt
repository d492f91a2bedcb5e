/*
 * Translates byte-offset reads and writes into whole-block transfers on an underlying device,
 * shifted by firstBlock blocks. Both read and write go through forEachBlock, which walks the
 * caller's buffer one block at a time, loads each touched block into a scratch buffer and hands
 * the slice to an action. write then writes the patched block back, so a partial-block write keeps
 * the block's other bytes.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.min

/**
 * Byte-addressed view of a block device whose read and write take block numbers: the file system
 * classes read and write at byte offsets, which this turns into whole-block transfers. Byte 0 is
 * the start of block firstBlock, the first block of a partition.
 */
class OffsetBlockDevice @JvmOverloads constructor(
    private val device: BlockDevice,
    private val firstBlock: Long = 0,
) : BlockDevice {

    override val sectorSize: Int
        get() = device.sectorSize

    /**
     * Counts the blocks after firstBlock and converts them to bytes: 1000 blocks, firstBlock 100
     * and 512-byte sectors give 460800.
     */
    override val capacity: Long
        @Throws(IOException::class)
        get() = (device.capacity - firstBlock) * sectorSize

    @Throws(IOException::class)
    override fun read(deviceOffset: Long, buffer: ByteBuffer) {
        forEachBlock(deviceOffset, buffer) { _, block, within, count ->
            buffer.put(block.array(), within, count)
        }
    }

    @Throws(IOException::class)
    override fun write(deviceOffset: Long, buffer: ByteBuffer) {
        // Each touched block is read, patched and written back whole.
        forEachBlock(deviceOffset, buffer) { index, block, within, count ->
            buffer.get(block.array(), within, count)
            // Rewinds the scratch buffer so the device's write is given the whole block.
            block.clear()
            device.write(firstBlock + index, block)
        }
    }

    private inline fun forEachBlock(offset: Long, buffer: ByteBuffer, action: (Long, ByteBuffer, Int, Int) -> Unit) {
        val block = ByteBuffer.allocate(sectorSize)
        var position = offset
        while (buffer.hasRemaining()) {
            // With 512-byte sectors, offset 1000 and 100 bytes, block 1 at position 488 takes 24
            // bytes, then block 2 at position 0 takes the other 76.
            val index = position / sectorSize
            val within = (position % sectorSize).toInt()
            val count = min(sectorSize - within, buffer.remaining())
            block.clear()
            device.read(firstBlock + index, block)
            action(index, block, within, count)
            position += count
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun flush() = device.flush()
}
