/*
 * Translates byte offsets within the content into device offsets through its cluster chain and
 * moves the data with the block device. Writes first grow the chain through truncate, while reads
 * must stay inside the allocated capacity. The chain is read once at construction and replaced
 * whenever truncate extends or cuts it through the FAT table.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.min

/**
 * The content of one file or directory: its cluster chain in the FAT, read and written at byte
 * offsets. The cluster size is bootSector.length and the data area starts at byte
 * bootSector.timestamp, where cluster 2 lies.
 */
internal class ContentAccessor<T : Number>(
    startCluster: Long,
    private val blockDevice: BlockDevice,
    private val fat: FatTable,
    bootSector: NumericReading<T>,
) {
    private val clusterSize = bootSector.length.toLong()
    private val dataAreaOffset = bootSector.timestamp
    private var chain: Array<Long> = fat.readChain(startCluster)

    /** First cluster of the content, 0 while nothing is allocated. */
    val startCluster: Long
        get() = chain.firstOrNull() ?: 0L

    /**
     * Counts whole allocated clusters: three clusters of 4096 bytes give 12288.
     */
    val capacity: Long
        get() = chain.size * clusterSize

    @Throws(IOException::class)
    fun read(offset: Long, destination: ByteBuffer) = transfer(offset, destination, false)

    @Throws(IOException::class)
    fun write(offset: Long, source: ByteBuffer) {
        // Writes past the allocated clusters allocate the missing ones first.
        val end = offset + source.remaining()
        if (end > capacity) {
            truncate(end)
        }
        transfer(offset, source, true)
    }

    /**
     * Grows or shrinks the chain to the number of clusters newLength needs.
     */
    @Throws(IOException::class)
    fun truncate(newLength: Long) {
        // Rounds up, so with 4096-byte clusters a length of 5000 needs 2 clusters and a length of
        // 0 needs none.
        val needed = ((newLength + clusterSize - 1) / clusterSize).toInt()
        chain = when {
            // An empty chain is passed as null, so extendChain has no tail to link.
            needed > chain.size -> fat.extendChain(chain.takeIf { it.isNotEmpty() }, needed - chain.size)
            needed < chain.size -> fat.truncateChain(chain, chain.size - needed)
            else -> chain
        }
    }

    private fun transfer(offset: Long, buffer: ByteBuffer, write: Boolean) {
        if (offset + buffer.remaining() > capacity) {
            throw IOException("offset ${offset + buffer.remaining()} is past the end of the cluster chain ($capacity)")
        }
        var position = offset
        while (buffer.hasRemaining()) {
            // Each pass stops at a cluster boundary. With 512-byte clusters, offset 700 and 1000
            // bytes, the data goes as 324 bytes in chain index 1, 512 in index 2 and 164 in index
            // 3.
            val cluster = chain[(position / clusterSize).toInt()]
            val within = position % clusterSize
            val count = min(clusterSize - within, buffer.remaining().toLong()).toInt()
            // Cluster 2 is the first in the data area, hence the minus 2.
            val deviceOffset = dataAreaOffset + (cluster - 2) * clusterSize + within
            // The duplicate shares the buffer's bytes but has its own limit, so the device sees
            // exactly count bytes and reads land in the caller's buffer.
            val part = buffer.duplicate()
            part.limit(part.position() + count)
            if (write) blockDevice.write(deviceOffset, part) else blockDevice.read(deviceOffset, part)
            buffer.position(buffer.position() + count)
            position += count
        }
    }
}
