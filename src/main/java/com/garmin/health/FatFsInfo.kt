/*
 * Caches the 512-byte FSInfo sector read at construction and rejects it when either signature word
 * is missing. The free count and next-cluster fields are then read and set on that copy only.
 * Nothing reaches the device until flush rewrites the whole sector.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The FSInfo sector of a FAT32 volume: the free cluster count and the last allocated cluster,
 * kept up to date by ClusterReader as it allocates and frees clusters.
 */
internal class FatFsInfo(private val blockDevice: BlockDevice, private val offset: Long) {
    private val buffer: ByteBuffer = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN)

    init {
        blockDevice.read(offset, buffer)
        buffer.clear()
        if (buffer.getInt(0) != LEAD_SIGNATURE || buffer.getInt(484) != STRUCT_SIGNATURE) {
            throw IOException("invalid FSInfo sector at $offset")
        }
    }

    /** Free clusters, 0xFFFFFFFF when unknown. */
    var clusterCount: Long
        get() = buffer.getInt(FREE_COUNT_OFFSET).toLong() and 0xFFFFFFFFL
        set(value) {
            // Only the low 32 bits are kept; the getter reads them back unsigned, so 0xFFFFFFFF
            // stays 4294967295.
            buffer.putInt(FREE_COUNT_OFFSET, value.toInt())
        }

    var lastAllocatedCluster: Long
        get() = buffer.getInt(NEXT_FREE_OFFSET).toLong() and 0xFFFFFFFFL
        set(value) {
            buffer.putInt(NEXT_FREE_OFFSET, value.toInt())
        }

    @Throws(IOException::class)
    fun flush() {
        // Rewinds to the full 512 bytes so the whole sector is written.
        buffer.clear()
        blockDevice.write(offset, buffer)
    }

    companion object {
        private const val LEAD_SIGNATURE = 0x41615252
        private const val STRUCT_SIGNATURE = 0x61417272
        private const val FREE_COUNT_OFFSET = 488
        private const val NEXT_FREE_OFFSET = 492
    }
}
