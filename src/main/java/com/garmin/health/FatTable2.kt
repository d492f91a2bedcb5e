package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.floor

/*
 * FatTable2 represents a file allocation table with 12-bit entries
 */
class FatTable2(private val blockDevice: BlockDevice, private val fatCopyOffset: Long, private val blockSize: Int = blockDevice.sectorSize, private val bufferSize: Int = blockSize * 2, private val buffer: ByteBuffer = ByteBuffer.allocate(bufferSize), private var bufferIsDirty: Boolean = false, private var blockStartOffsetBytes: Long? = null, private var lastOffset: Long? = null) {

    init {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
    }

    /*
     * reads the block offset and which side of the short the data is stored in
     */
    @Throws(IOException::class)
    private fun loadBlock(clusterNumber: FatClusterNumber): Pair<Long, NibbleSide> {
        // Each 12-bit entry takes 1.5 bytes. For example, cluster 3 is at fatCopyOffset + 4.5, so
        // it is read from the short at byte 4, BACK side.
        val position = fatCopyOffset + clusterNumber * 1.5f
        val byteOffset = position.toLong()
        val nibble = if (position - floor(position) > 0) NibbleSide.BACK else NibbleSide.FRONT
        var offset = byteOffset % bufferSize
        // If the entry starts in the last 5% of the window, the two-byte read could run off the
        // end. The window is moved back one block instead. For example, with blockSize 512 and
        // byteOffset 1023, the offset becomes 511 and the block starts at 512.
        if (offset > (bufferSize * 0.95)) {
            offset -= blockSize
        }
        blockStartOffsetBytes = byteOffset - offset
        val blockOffset = blockStartOffsetBytes ?: throw IOException("Block start offset NULL when previously set")
        // The buffer is reloaded only when the window changes. Pending edits are flushed first so
        // they are not lost.
        if (lastOffset != blockOffset) {
            this.flush()
            buffer.clear()
            blockDevice.read(blockOffset, buffer)
            lastOffset = blockOffset
        }
        return Pair(offset, nibble)
    }

    /*
     * getNextCluster gets the value stored in the table at clusterNumber, gets the next cluster that will be used,
     * and sets the value of clusterNumber within the table to free (0x000)
     */
    @Throws(IOException::class)
    fun getNextCluster(clusterNumber: FatClusterNumber): FatClusterNumber {
        val postitionInfo = loadBlock(clusterNumber)
        val result = readEntry(buffer, postitionInfo)
        // Reading through getNextCluster also frees the entry, so walking a chain with it releases
        // the chain.
        clearEntry(buffer, postitionInfo)
        bufferIsDirty = true
        return result
    }

    /*
     * peekNextCluster returns the cluster number stored at the provided clusterNumber
     */
    @Throws(IOException::class)
    fun peekNextCluster(currentClusterNumber: FatClusterNumber): FatClusterNumber {
        val positionInfo = loadBlock(currentClusterNumber)
        return readEntry(buffer, positionInfo)
    }

    /*
     * flush writes the buffered block back to the block device if it was modified
     */
    @Throws(IOException::class)
    fun flush() {
        if (bufferIsDirty) {
            lastOffset?.let {
                // Resets the position so the whole buffer is written back to lastOffset.
                buffer.clear()
                blockDevice.write(it, buffer)
            }
        }
    }

    /*
     * setNextCluster writes value as the table entry at the provided clusterPointer
     */
    @Throws(IOException::class)
    fun setNextCluster(clusterPointer: FatClusterNumber, value: Short) {
        val positionInfo = loadBlock(clusterPointer)
        writeEntry(buffer, positionInfo, value)
        bufferIsDirty = true
    }

    companion object {
        /*
         * clearEntry clears the allocation table entry at the provided position
         */
        fun clearEntry(buffer: ByteBuffer, position: Pair<Long, NibbleSide>) {
            val old = buffer.getShort(position.first.toInt())
            val updated = when (position.second) {
                // The low nibble belongs to the neighbouring FRONT entry, so it is kept.
                NibbleSide.BACK -> {
                    (old.toInt() and 0x000F).toShort()
                }

                // The high nibble belongs to the neighbouring BACK entry, so it is kept.
                NibbleSide.FRONT -> {
                    (old.toInt() and 0xF000).toShort()
                }
            }
            buffer.putShort(position.first.toInt(), updated)
        }

        /*
         * readEntry reads the value of the table entry at the provided position
         */
        fun readEntry(buffer: ByteBuffer, position: Pair<Long, NibbleSide>): FatClusterNumber {
            // Masks the sign so a short such as 0xFFF0 is read as a positive value.
            val old = buffer.getShort(position.first.toInt()).toInt().and(0xffff)
            val data = when(position.second) {
                NibbleSide.BACK -> {
                    (old shr 4) and 0x0fff
                }

                NibbleSide.FRONT -> {
                    old and 0x0fff
                }
            }
            return data.toLong().and(0xffff)
        }

        /*
         * -----currently not in use-----
         * function fillEntry sets all bits of the entry at the provided position (last cluster in chain)
         */
        private fun fillEntry(buffer: ByteBuffer, position: Pair<Long, NibbleSide>) {
            val old = buffer.getShort(position.first.toInt())
            val updated = when (position.second) {
                NibbleSide.BACK -> {
                    (old.toInt() or 0xFFF0).toShort()
                }

                NibbleSide.FRONT -> {
                    (old.toInt() or 0xFFF).toShort()
                }
            }
            buffer.putShort(position.first.toInt(),updated)
        }

        /*
         * writeEntry function writes the next cluster at position.first
         */
        private fun writeEntry(buffer: ByteBuffer, position: Pair<Long, NibbleSide>, value: Short) {
            val old = buffer.getShort(position.first.toInt())
            val updated = when (position.second) {
                // The value is shifted into the high 12 bits. Only the low nibble of the old short
                // is kept.
                NibbleSide.BACK -> {
                    ((value.toInt() shl 4) or (old.toInt() and 0x000F)).toShort()
                }

                NibbleSide.FRONT -> {
                    ((value.toInt() and 0xfff) or (old.toInt() and 0xF000)).toShort()
                }
            }
            buffer.putShort(position.first.toInt(), updated)
        }
    }

    /*
     * NibbleSide tells which half of the 16-bit word holds a 12-bit entry
     */
    enum class NibbleSide {
        /**
         * FRONT is the low 12 bits of the little-endian short and BACK is the high 12 bits.
         */
        FRONT, BACK
    }
}
